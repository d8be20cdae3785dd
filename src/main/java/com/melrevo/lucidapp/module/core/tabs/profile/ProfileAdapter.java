package com.melrevo.lucidapp.module.core.tabs.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrevo.lucidapp.R;

import java.util.List;

public class ProfileAdapter extends ArrayAdapter<ProfileRowItem> {
  public ProfileAdapter(@NonNull Context context, @NonNull List<ProfileRowItem> objects) {
    super(context, R.layout.row_profile_item, objects);
  }

  /**
   * The logout row has its own layout, so only rows of the same layout share recycled views.
   */
  @Override public int getViewTypeCount() {
    return 2;
  }

  @Override public int getItemViewType(int position) {
    return getItem(position).getLayoutResId() == R.layout.row_logout_item ? 1 : 0;
  }

  /**
   * A row's view is built only when nothing is recycled; a recycled view keeps the layout it was
   * first inflated with, which getItemViewType keeps to rows of that layout.
   */
  @NonNull @Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    ProfileRowItem item = getItem(position);

    if (convertView == null) {
      int layoutResId = item.getLayoutResId();
      // A layout id of zero or below falls back to the default row layout.
      if (layoutResId <= 0) {
        layoutResId = R.layout.row_profile_item;
      }
      convertView = View.inflate(getContext(), layoutResId, null);
      Holder holder = new Holder();
      // Every row layout used here must contain both a title and a value view.
      holder.title = convertView.findViewById(R.id.title);
      holder.value = convertView.findViewById(R.id.value);

      convertView.setTag(holder);
    }
    Holder holder = (Holder) convertView.getTag();
    holder.title.setText(item.getName());
    holder.value.setText(item.getValue());
    return convertView;
  }

  private class Holder {

    TextView title;

    TextView value;
  }
}

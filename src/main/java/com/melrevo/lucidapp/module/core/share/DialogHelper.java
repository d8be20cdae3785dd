package com.melrevo.lucidapp.module.core.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for two kinds of popup: a plain title-and-message alert built as a framework
 * DialogFragment, and a centred three-column icon grid built with DialogPlus. showShareDialog
 * fills the grid with the share targets and passes it to showGridDialog, which forwards item
 * clicks to the caller and then closes. Both show paths are wrapped in try/catch, so failures are
 * logged rather than thrown.
 */
public class DialogHelper {

    /**
     * This class extends android.app.DialogFragment, so it must be shown through an Activity's
     * framework FragmentManager, not the support one.
     */
    public static class SimpleDialog extends DialogFragment {
        public static final String KEY_TITLE = "KEY_TITLE";
        public static final String KEY_MESSAGE = "KEY_MESSAGE";

        private String mTitle;
        private String mMessage;

        /**
         * Title and message go into the arguments bundle rather than fields, so they survive the
         * system recreating the fragment.
         */
        public static SimpleDialog create(String title, String message) {
            SimpleDialog simpleDialog = new SimpleDialog();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, title);
            bundle.putString(KEY_MESSAGE, message);
            simpleDialog.setArguments(bundle);
            return  simpleDialog;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            // Null arguments leave both fields null, which gives an alert with no title and no
            // message.
            if (arguments != null) {
                mTitle   = arguments.getString(KEY_TITLE);
                mMessage = arguments.getString(KEY_MESSAGE);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            return new AlertDialog.Builder(getActivity())
                    .setTitle(mTitle)
                    .setMessage(mMessage)
                    .setPositiveButton("Ok", null)
                    .create();
        }
    }


    /**
     * Shows warning dialog
     */
    public static void showWarningDialog(Activity activity, String title, String message) {
        try {
            // A finishing activity is skipped, and any exception from show is logged instead of
            // reaching the caller.
            if ( !activity.isFinishing() ) {
                SimpleDialog simpleDialog = SimpleDialog.create(title, message);
                simpleDialog.show(activity.getFragmentManager(), "simple_dialog");
            }
        } catch (Exception e) {
            Logger.e(DialogHelper.class, e);
        }
    }

    public static void showShareDialog(final Context context, final OnItemClickListener onItemClickListener) {
        List<ShareTypeItem> iconItems = new ArrayList<>();


        // The order of these additions fixes the positions the click listener receives: 0 is
        // FACEBOOK, 1 is VEE_R and 2 is LUCID.
        iconItems.add(new ShareTypeItem(ShareManager.ShareType.FACEBOOK, R.drawable.icon_share_facebook));
        iconItems.add(new ShareTypeItem(ShareManager.ShareType.VEE_R, R.drawable.icon_share_veer));
        iconItems.add(new ShareTypeItem(ShareManager.ShareType.LUCID, R.drawable.icon_share_upload));

        BaseAdapter adapter = new ArrayAdapter<ShareTypeItem>(context, R.layout.row_icon, iconItems) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Recycled row views are reused, and new ones are inflated without a parent; only
                // the icon image is set from the item.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.row_icon, null);
                }

                final ShareTypeItem item = getItem(position);
                ImageView icon = convertView.findViewById(R.id.icon);
                icon.setImageResource(item.getIconResId());

                return convertView;
            }
        };
        showGridDialog(context, adapter, onItemClickListener);
    }

    public static void showGridDialog(Context context, BaseAdapter adapter, final OnItemClickListener onItemClickListener) {
        // 20dp is converted to pixels and applied as the margin on all four sides of the dialog.
        int margin = Utils.dpToPx(20);

        DialogPlus dialog = DialogPlus.newDialog(context)
                .setAdapter(adapter)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object holder, View view, int position) {
                        // The caller is notified before dismiss, so it still receives the live
                        // dialog object.
                        onItemClickListener.onItemClick(dialog, holder, view, position);
                        dialog.dismiss();
                    }
                })
                .setContentHolder(new GridHolder(3))
                .setGravity(Gravity.CENTER)
                .setMargin(margin, margin, margin, margin)
                .create();
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.e(DialogHelper.class, e);
        }

    }
}

/*
 * Shows the current user's profile: a header with profile and background images loaded by Glide,
 * the display name, and a list of rows built from the user and handled by action when tapped.
 * initViews finds the views, initData loads the images, attaches a ProfileAdapter and fills it,
 * and initListeners routes row taps to onItemClicked. Each resume requests a reload, and
 * reloadData repeats the image load and refills the list so changes made elsewhere show up.
 * Subclasses reuse this flow by overriding initViews, onItemClicked and getDataFromCurrentUser.
 */
package com.melrevo.lucidapp.module.core.tabs.profile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.base.BaseFragment;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;
import com.melrevo.lucidapp.module.core.tabs.menu.MenuActivity;
import com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes.FirmwareNotesActivity;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.core.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {

  /**
   * Request codes for the image picker; they must differ, since the edit screen's onActivityResult
   * tells the two picks apart only by this value.
   */
  protected static final int PICK_PROFILE_PHOTO = 10;
  protected static final int PICK_BACKGROUND_PHOTO = 11;

  private ListView mListView;
  protected ImageView mProfileImage;
  protected ImageView mBgImage;
  protected ImageView mBgEditImage;
  protected ImageView mProfileEditImage;
  private ProgressBar mProgressBar;

  private ProfileAdapter mProfileAdapter;
  private TextView mUsernameView;

  @Override protected int getLayoutResId() {
    return R.layout.screen_profile;
  }

  @Override protected void initViews() {
    super.initViews();
    mProfileImage = findViewById(R.id.profile_image);
    mBgImage = findViewById(R.id.bg_image);
    mUsernameView = findViewById(R.id.username);
    mListView = findViewById(R.id.list);
    mProgressBar = findViewById(R.id.image_progress_bar);
    mBgEditImage = findViewById(R.id.edit_background_image);
    mProfileEditImage = findViewById(R.id.edit_profile_image);
  }

  @Override protected void initData() {
    super.initData();

    loadImage();

    // The adapter must exist before reloadListView, which clears and refills it from
    // getDataFromCurrentUser and also sets the username header.
    mProfileAdapter = new ProfileAdapter(getContext(), getDataFromCurrentUser());
    mListView.setAdapter(mProfileAdapter);
    reloadListView();
  }



  @Override protected void initListeners() {
    super.initListeners();
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProfileRowItem item = mProfileAdapter.getItem(position);
        onItemClicked(item);
      }
    });

  }

  /**
   * Rows with ACTION_NO, such as Email and App Version, hit the default case and do nothing when
   * tapped.
   */
  protected void onItemClicked(ProfileRowItem item) {
    switch (item.getAction()) {

      case ACTION_SHOW_FIRMWARE_NOTES:
        onShowFirmwareNotesPressed();
        break;

      case ACTION_LOG_OUT:
        onLogOutPressed();
        break;

      case ACTION_EDIT_PROFILE:
        onEditProfilePressed();
        break;

      default:
        break;
    }
  }

  private void onEditProfilePressed () {
    startActivity(new Intent(getActivity(), EditProfileActivity.class));
  }

  private void onLogOutPressed() {
    // The host activity is finished only after the logout listener reports the user as logged out.
    MenuActivity.startLogoutProcess(getActivity(), new MenuActivity.LogoutListener() {
      @Override public void onLoggedOut() {
        getActivity().finish();
      }
    });
  }

  private void onShowFirmwareNotesPressed() {
    FirmwareNotesActivity.launch(getActivity());
  }

  /**
   * Does nothing unless the fragment is resumed, so a load asked for while paused or stopped, for
   * example from an upload callback, is dropped. Both requests share one progress bar, which each
   * listener hides when its own load ends or fails; returning false lets Glide still apply the
   * result or error to the view.
   */
  protected void loadImage() {
    if (isResumed()) {
      User user = UserManager.single().getCurrentUser();
      mProgressBar.setVisibility(View.VISIBLE);

      // The placeholder shows until the photo URL loads; DiskCacheStrategy.ALL caches both the
      // source and the resized image on disk.
      Glide.with(getActivity())
          .load(user.getPhotoUrl())
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
              mProgressBar.setVisibility(View.GONE);
              return false;
            }

            @Override public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              mProgressBar.setVisibility(View.GONE);
              mProfileImage.setImageDrawable(resource);
              return false;
            }
          })
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .placeholder(R.drawable.profile_pictrue_placeholder)
          .into(mProfileImage);

      Glide.with(getActivity())
          .load(user.getBackgroundUrl())
          .listener(new RequestListener<String, GlideDrawable>() {
            @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
              mProgressBar.setVisibility(View.GONE);
              return false;
            }

            @Override public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
              mProgressBar.setVisibility(View.GONE);
              mBgImage.setImageDrawable(resource);
              return false;
            }
          })
          .diskCacheStrategy(DiskCacheStrategy.ALL)
          .placeholder(R.drawable.golden_gate_bridge)
          .into(mBgImage);
    }
  }

  /**
   * Rows appear in this order; the last uses row_logout_item, which ProfileAdapter gives its own
   * view type so it is never recycled into a plain row.
   */
  protected List<ProfileRowItem> getDataFromCurrentUser() {
    List<ProfileRowItem> itemList = new ArrayList<>();

    User user = UserManager.single().getCurrentUser();
    itemList.add(new ProfileRowItem("Edit profile", "> ", BaseHolder.Action.ACTION_EDIT_PROFILE));
    itemList.add(new ProfileRowItem("Firmware Release Notes", "> ", BaseHolder.Action.ACTION_SHOW_FIRMWARE_NOTES));
    itemList.add(new ProfileRowItem("Email", user.getEmail()));
    itemList.add(new ProfileRowItem("App Version", Utils.appVersion()));
    itemList.add(new ProfileRowItem("Log Out", "", BaseHolder.Action.ACTION_LOG_OUT, R.layout.row_logout_item));

    return itemList;
  }

  /**
   * Refreshes both images and the rows; reloadListView uses mProfileAdapter, so this needs
   * initData to have run.
   */
  @Override
  protected void reloadData() {
    super.reloadData();

    loadImage();
    reloadListView();

  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    requestReloadData();
  }

  /**
   * Clearing first keeps rows from piling up on each reload, since addAll appends.
   */
  private void reloadListView() {
    mProfileAdapter.clear();
    mProfileAdapter.addAll(getDataFromCurrentUser());
    mUsernameView.setText(UserManager.single().getCurrentUser().getDisplayName());
  }

}

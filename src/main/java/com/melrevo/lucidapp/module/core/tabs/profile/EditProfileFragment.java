/*
 * Turns the shared profile screen into an editor: the edit icons are shown, tapping either image
 * opens an image picker, and the username row opens a rename dialog. A picked image returns
 * through onActivityResult, is decoded to a bitmap and uploaded by NetworkManager as the profile
 * or background image according to the request code, after which the images reload. Its
 * getDataFromCurrentUser replaces the parent's rows with just Username and Email.
 */
package com.melrevo.lucidapp.module.core.tabs.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.common.utils.Logger;
import com.common.utils.Utils;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.network.NetworkManager;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;
import com.melrevo.lucidapp.module.core.tabs.menu.MenuActivity;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.core.user.UserManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditProfileFragment extends ProfileFragment {


  @Override public void onResume() {
    super.onResume();
    requestReloadData();
  }

  @Override protected void initViews() {
    super.initViews();
    // The views are found by ProfileFragment.initViews, so super must run first; the edit icons
    // are shown only on this screen.
    mBgEditImage.setVisibility(View.VISIBLE);
    mProfileEditImage.setVisibility(View.VISIBLE);
  }

  @Override protected void initListeners() {
    super.initListeners();

    mProfileImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onProfileImageClicked();
      }
    });

    mBgImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackgroundImageClicked();
      }
    });
  }

  private void onBackgroundImageClicked() {
    pickImage(PICK_BACKGROUND_PHOTO);
  }

  private void onProfileImageClicked() {
    pickImage(PICK_PROFILE_PHOTO);
  }

  /**
   * launchCode returns as the requestCode in onActivityResult, the only way a profile pick (10) is
   * told apart from a background pick (11).
   */
  public void pickImage(int launchCode) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    startActivityForResult(intent, launchCode);
  }


  /**
   * Only the username row is handled here; other actions fall through to ProfileFragment, which
   * ignores any it has no case for, such as the Email row's ACTION_NO.
   */
  @Override protected void onItemClicked(ProfileRowItem item) {
    switch (item.getAction()) {

      case ACTION_EDIT_USERNAME:
        onUsernameEditClicked();
        break;

      default:
        super.onItemClicked(item);
    }
  }

  private void onUsernameEditClicked() {
    View view = View.inflate(getContext(), R.layout.dialog_edittext, null);

    final EditText editText = view.findViewById(R.id.edit_text);
    editText.setText(UserManager.single().getCurrentUser().getDisplayName());

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Edit username");
    builder.setView(view);

    builder.setNegativeButton("Cancel", null);
    // Cancel has no listener and just closes the dialog; Save passes the text as typed, empty or
    // not.
    builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        onUsernameChanged(editText.getText().toString());
      }
    });

    AlertDialog alertDialog = builder.create();
    try {
      alertDialog.show();
    } catch (Exception e) {
      Logger.e(MenuActivity.class, e);
    }
  }

  /**
   * The name is set on the current user, then synced, then the screen is reloaded so the header
   * and Username row show it.
   */
  private void onUsernameChanged(String username) {
    UserManager.single().setCurrentUserUsername(username);
    UserManager.single().syncCurrentUserToFirebase();
    requestReloadData();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled picker or an unrelated request code is ignored.
    if (resultCode == Activity.RESULT_OK && (requestCode == PICK_PROFILE_PHOTO || requestCode == PICK_BACKGROUND_PHOTO)) {
      // The stream is closed after decoding; any exception while opening or decoding is logged and
      // no upload starts.
      try (InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData())) {
        Bitmap image = BitmapFactory.decodeStream(inputStream);
        saveImage(image, requestCode);
      } catch (Exception e) {
        Logger.e(EditProfileFragment.class, e);
      }
    }
  }

  private void saveImage(Bitmap image, int requestCode) {
    showProgress();
    final User currentUser = UserManager.single().getCurrentUser();
    NetworkManager.NetworkListener networkListener = new NetworkManager.NetworkListener() {
      // Runs on success and failure alike; an error is shown, and the images are reloaded either
      // way.
      @Override public void onResult(Object data, Throwable e) {
        hideProgress();
        if (e != null) {
          Utils.showToastMessage(e);
        }
        loadImage();
      }
    };

    // Any request code other than PICK_PROFILE_PHOTO uploads the background; only 10 and 11 reach
    // here.
    if (requestCode == PICK_PROFILE_PHOTO) {
      NetworkManager.single().updateProfileImage(getActivity(), currentUser, image, networkListener);
    } else {
      NetworkManager.single().updateBgImage(getActivity(), currentUser, image, networkListener);
    }
  }


  @Override
  protected List<ProfileRowItem> getDataFromCurrentUser() {
    List<ProfileRowItem> itemList = new ArrayList<>();

    User user = UserManager.single().getCurrentUser();

    itemList.add(new ProfileRowItem("Username", UserManager.single().getCurrentUser().getDisplayName(), BaseHolder.Action.ACTION_EDIT_USERNAME));
    itemList.add(new ProfileRowItem("Email", user.getEmail()));
    return itemList;
  }

}

package com.garsavo.sdk.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Static helpers that hand a file to the VeeR app or editor through a deep link. When the app is
 * missing, they open its store listing or a web page instead.
 */
public class VeeRSDK {
	public enum StereoType {
		Mono, SideBySide, TopToBottom
	}

	private static String package_name_main = "com.garsavo.veer";
	private static String package_name_editor = "com.garsavo.veereditor";

	/**
	 * @param context is Context
	 * @param path is video path to play in VeeR
	 * @param tags is optional list of String. Example: "vegas","clubbing","party"
	 * @param stereoType is a type of stereo
	 * @param horizontal_fov is horizontal FOV
	 * @param vertical_fov is vertical FOV
	 * @return true if the VeeR app is installed and was opened, false if it is not installed.
	 */
	public static boolean shareVideoToVeeR(Context context, String path, ArrayList<String> tags, StereoType stereoType, int horizontal_fov, int vertical_fov) {
		return shareToVeeR(context, path, tags, stereoType, horizontal_fov, vertical_fov, "video");
	}

	/**
	 * @param context is Context
	 * @param path is photo path to show in VeeR
	 * @param tags is optional list of String. Example: "vegas","clubbing","party"
	 * @param stereoType is a type of stereo
	 * @param horizontal_fov is horizontal FOV
	 * @param vertical_fov is vertical FOV
	 * @return true if the VeeR app is installed and was opened, false if it is not installed.
	 */
	public static boolean sharePhotoToVeeR(Context context, String path, ArrayList<String> tags, StereoType stereoType, int horizontal_fov, int vertical_fov) {
		return shareToVeeR(context, path, tags, stereoType, horizontal_fov, vertical_fov, "photo");
	}


	private static boolean shareToVeeR(Context context, String file_path, ArrayList<String> tags, StereoType stereoType, int horizontal_fov, int vertical_fov, String share_type) {
		boolean app_installed = true;
		try {
			PackageManager pm = context.getPackageManager();
			// Throws NameNotFoundException when VeeR is absent, which jumps to the fallback before
			// any link is built.
			pm.getApplicationInfo(package_name_main, 0);
			Uri.Builder uri_builder = new Uri.Builder();
			String app_identifier = context.getPackageName();
			uri_builder.scheme("veer")
				.authority("openios.veervr.tv")
				.appendPath("upload")
				.appendQueryParameter("file_path", file_path)
				.appendQueryParameter("share_from_sdk", "1")
				.appendQueryParameter("share_type", share_type);
			// Host package and version are sent only when the caller is not VeeR itself.
			if (!app_identifier.equalsIgnoreCase(package_name_main)) {
				uri_builder.appendQueryParameter("bundle_identifier", app_identifier)
					.appendQueryParameter("app_version", pm.getPackageInfo(app_identifier,0).versionName);
			}
			// Tags that are blank after trimming are dropped. The rest are joined untrimmed with
			// commas, so ["vegas", " ", "party"] gives "vegas,party". If every tag is blank, no
			// tags parameter is sent.
			if (tags != null && tags.size() > 0) {
				String tag_string = "";
				StringBuilder sb = new StringBuilder(tag_string);
				for (String tag : tags) {
					if (!tag.trim().isEmpty()) {
						sb.append(tag).append(",");
					}
				}
				tag_string = sb.toString();
				if (tag_string.endsWith(",")) tag_string = tag_string.substring(0, tag_string.lastIndexOf(","));
				if (!tag_string.isEmpty()) uri_builder.appendQueryParameter("tags", tag_string);
			}
			// stereoType must not be null, since a null switch throws. Mono sends no
			// is_left_right.
			switch (stereoType) {
				case TopToBottom:
					uri_builder.appendQueryParameter("is_stereo", "true")
						.appendQueryParameter("is_left_right", "false");
					break;
				case SideBySide:
					uri_builder.appendQueryParameter("is_stereo", "true")
						.appendQueryParameter("is_left_right", "true");
					break;
				case Mono:
					uri_builder.appendQueryParameter("is_stereo", "false");
					break;
			}
			// FOV values go out as decimal strings with no range check.
			uri_builder.appendQueryParameter("fov_horizontal", "" + horizontal_fov)
				.appendQueryParameter("fov_vertical", "" + vertical_fov);
			Uri uri = uri_builder.build();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Only NameNotFoundException is caught, so an ActivityNotFoundException here reaches
			// the caller.
			context.startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
			// The method returns false even when the store or the web page opened.
			app_installed = false;
			try {
				// Tries a market: link first. If nothing handles it, opens the web page, and
				// failure there propagates.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name_main)));
			} catch (ActivityNotFoundException activityError) {
				Uri uri = Uri.parse("http://app.veer.tv/third_party");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
		return app_installed;
	}

	/**
	 * @param context is Context
	 * @param path is path of the file to open in the VeeR editor
	 * @return true if the VeeR editor is installed and was opened, false if it is not installed.
	 */
	public static boolean shareToVeeREditor(Context context, String path) {
		// Same flow as shareToVeeR, against the editor package, with no tags, stereo or FOV
		// parameters.
		boolean app_installed = true;
		try {
			PackageManager pm = context.getPackageManager();
			pm.getApplicationInfo(package_name_editor, 0);
			Uri.Builder uri_builder = new Uri.Builder();

			String app_identifier = context.getPackageName();
			uri_builder.scheme("veereditor")
				.authority("openeditor.veervr.tv")
				.appendPath("edit")
				.appendQueryParameter("file_path", path)
				.appendQueryParameter("share_from_sdk", "1");
			if (!app_identifier.equalsIgnoreCase(package_name_editor)) {
				uri_builder.appendQueryParameter("bundle_identifier", app_identifier)
					.appendQueryParameter("app_version", pm.getPackageInfo(app_identifier,0).versionName);
			}

			Uri uri = uri_builder.build();
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name_editor)));
			} catch (ActivityNotFoundException activityError) {
				Uri uri = Uri.parse("http://app.veer.tv/third_party_editor");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		}
		return app_installed;
	}
}

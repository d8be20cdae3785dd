/*
 * Wraps Firebase sign-in, Realtime Database reads and writes, and Cloud Storage transfers behind
 * one lazily created singleton, and also builds a Retrofit client for the media host. Every
 * operation is asynchronous: it starts a Firebase task or a single-value read and reports back
 * through a callback, either NetworkListener (a result plus a throwable), the module's Listener
 * taking a GeneralResponse, or ResultCallback. Posts are kept in three places that share one
 * pushed key: an entry under the current user's node, a global entry under the posts node, and a
 * storage folder that holds the post's files. The firmware listing is the one call with shared
 * mutable state: it arms a timeout on the shared Handler, and the database callbacks cancel it.
 */
package com.melrevo.lucidapp.module.core.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.utils.Logger;
import com.common.utils.Utils;
import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.share.UserPostItem;
import com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes.ReleaseNote;
import com.melrevo.lucidapp.module.core.user.User;
import com.melrevo.lucidapp.module.core.user.UserManager;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Obtain the instance through single(); the constructor is private and resolves every database and
 * storage reference once, so later calls reuse them.
 */
public class NetworkManager {

	/**
	 * Root of the Retrofit client built in the constructor; the paths below are relative to it.
	 */
	public static final String BASE_URL = "https://www.media-host.example";

	public static final String URL_STREAM = "/media/videosv1103/";
	/**
	 * Filled with a thumbnail file name through String.format, giving the stream path followed by
	 * HiThumbnails/ and that name.
	 */
	public static final String URL_THUMBNAIL_PATTERN = URL_STREAM + "HiThumbnails/%s";

	public static final String URL_VIDEO_STREAM = URL_STREAM + "queryFilterFiles.php?public";
    public static final String URL_CALIBRATION_STREAM = URL_STREAM + "xmls/";


	/**
	 * Absolute prefix for calibration files: BASE_URL followed by the stream path and xmls/.
	 */
	public static final String BASE_URL_CALIBRATION_STREAM = BASE_URL + URL_CALIBRATION_STREAM;

	public static final String TAG = NetworkManager.class.getName();

	/**
	 * Created on the first call to single() and returned unchanged afterwards.
	 */
	private static NetworkManager sNetworkManager;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseDatabase mFirebaseDatabase;

    /**
     * Top-level database nodes resolved in the constructor; the firmware ones are described where
     * they are set.
     */
    private DatabaseReference mFeedbackDatabase;
    private DatabaseReference mFirmwareDatabase;
    private DatabaseReference mReleaseFirmwareDatabase;
    private DatabaseReference mTestFirmwareDatabase;
    private DatabaseReference mPostsDatabase;
	private DatabaseReference mExplorePostsDatabase;
	private DatabaseReference mFirmwareReleaseNotesDatabase;

    private StorageReference mStorageRef;
    
    private Handler mHandler;
    /**
     * Pending timeout for the current listFirmware call; a later call overwrites it.
     */
    private Runnable mFirmwareTimeout;

/**
 * Selects the versioned firmware node: with the value 1 the release reference points at
 * Firmware/V1.
 */
public static final int FIRMWARE_FOLDER_VERSION = 1;
    /**
     * Global node holding one entry per post, keyed by the same push key as the user's own entry.
     */
    private static final String DATABASE_NAME_POSTS = "User_Posts";
    /**
     * Root storage folder; each post's files sit in a subfolder named after its key.
     */
    private static final String STORAGE_NAME_POSTS = "Test_Posts";
    /**
     * Used twice: as the child under the current user's node for their own posts, and as the
     * top-level node read for the explore feed.
     */
    private static final String USER_POSTS = "Posts";

    /**
     * Callback for the Firebase operations here: on success the throwable is null; on failure the
     * result is null, false or an empty string depending on the method and the throwable holds the
     * cause.
     */
    public interface NetworkListener<T> {
        void onResult(T t, Throwable e);
    }

    /**
     * The Handler is created without a Looper argument, so it binds to the Looper of the calling
     * thread, and the first call to single() must come from a thread that has one, typically the
     * main thread.
     */
    private NetworkManager() {

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        
        mFeedbackDatabase = mFirebaseDatabase.getReference().child("feedback");
        mReleaseFirmwareDatabase = mFirebaseDatabase.getReference().child("Firmware/V"+FIRMWARE_FOLDER_VERSION);
        mTestFirmwareDatabase = mFirebaseDatabase.getReference().child("Test_Firmware");
        mPostsDatabase = mFirebaseDatabase.getReference().child(DATABASE_NAME_POSTS);
	    mExplorePostsDatabase = mFirebaseDatabase.getReference().child(USER_POSTS);
	    mFirmwareReleaseNotesDatabase = mFirebaseDatabase.getReference().child("Firmware_ReleaseNote");

        mStorageRef = FirebaseStorage.getInstance().getReference();

        mHandler = new Handler();

	    // Building the adapter also stores the OkHttp client in mOkHttpClient as a side effect.
	    Retrofit.Builder retrofitBuilder = getDefaultRestAdapterBuilderForEndpoint(BASE_URL);
	    Retrofit retrofit = retrofitBuilder.build();
	    mRetrofitServiceMain = retrofit.create(RetrofitService.class);

        // listFirmware reads whichever node this field holds; it starts at the release node, not
        // the Test_Firmware one.
        mFirmwareDatabase = mReleaseFirmwareDatabase;
    }

	/**
	 * Lazily creates the instance with a null check and no locking, so the first call should come
	 * from a single thread.
	 */
	public static NetworkManager single() {
		if (sNetworkManager == null) {
			sNetworkManager = new NetworkManager();
		}
		return sNetworkManager;
	}

    /**
     * Logs in a user with email and password and passes the result to the listener
     *
     * @param email    The email to try to log in
     * @param password The password that the user entered in
     */
    public void loginUser(final String email, final String password, final NetworkListener listener) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();

        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the user is handed to UserManager, and the listener receives
                        // whatever result and error that login step produces, not the raw
                        // AuthResult.
                        if (task.isSuccessful()) {
                            UserManager.single().onLoginFirebaseUser(auth.getCurrentUser(), new NetworkListener() {
                                @Override
                                public void onResult(Object o, Throwable e) {
                                    listener.onResult(o, e);
                                }
                            });
                        } else {
                            listener.onResult(null, task.getException());
                        }
                    }
                });
    }

    /**
     * Signs in an anonymous Firebase account, registers it with UserManager as a new user named
     * Guest, and passes the saved User to the listener.
     */
    public void signInAnonymously(final NetworkListener listener) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();

        auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    User user = new User();
                    user.setDisplayName("Guest");
                    FirebaseUser authUser = auth.getCurrentUser();
                    User saveUser = UserManager.single().onNewFirebaseUser(authUser, user);
                    Logger.d(NetworkManager.class, UserManager.single().getCurrentUser().getDisplayName());
                    listener.onResult(saveUser, null);
                } else {
                    listener.onResult(null, task.getException());
                }
            }
        });
    }

    /**
     * Creates an email account; on success the given User profile is tied to the new Firebase user
     * through UserManager and the saved copy is returned.
     */
    public void signupUser(final String email, String password, final User user, final NetworkListener listener) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser authUser = auth.getCurrentUser();
                            User saveUser = UserManager.single().onNewFirebaseUser(authUser, user);
                            listener.onResult(saveUser, null);
                        } else {
                            listener.onResult(null, task.getException());
                        }
                    }
                });
    }

    /**
     * Reports no result value; the throwable is null when Firebase accepted the reset request and
     * holds the cause otherwise.
     */
    public void resetPasswordRequest(String email, final NetworkListener listener) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        listener.onResult(null, task.getException());
                    }
                });
    }

    /**
     * Logs in a user with a Facebook access token and passes the result to the listener
     *
     * @param accessToken The Facebook access token to log in with
     */
    public void loginUser(AccessToken accessToken, final NetworkListener listener) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();

        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // After a Facebook sign-in the profile is rebuilt from the Firebase user's
                        // photo, name and email and registered as new on every login, then the
                        // login step runs and its result is forwarded.
                        if (task.isSuccessful()) {
                            User user = new User();
                            user.setPhotoUrl(auth.getCurrentUser().getPhotoUrl().toString());
                            user.setDisplayName(auth.getCurrentUser().getDisplayName());
                            user.setEmail(auth.getCurrentUser().getEmail());
                            UserManager.single().onNewFirebaseUser(auth.getCurrentUser(), user);

                            UserManager.single().onLoginFirebaseUser(auth.getCurrentUser(), new NetworkListener() {
                                @Override
                                public void onResult(Object o, Throwable e) {
                                    listener.onResult(o, e);
                                }
                            });
                        } else {
                            listener.onResult(null, task.getException());
                        }
                    }
                });
    }

    /**
     * push() creates a child with a fresh unique key, so every feedback item is stored separately;
     * the listener receives true or false plus any error.
     */
    public void sendFeedback(FeedbackItem feedback, NetworkListener listener) {
        mFeedbackDatabase
                .push()
                .setValue(feedback)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            listener.onResult(true, null);
                        } else {
                            listener.onResult(false, task.getException());
                        }
                    }
                });
    }

    /**
     * Reads the firmware node once as a map of file name to storage path and turns each entry into
     * a FileInfo whose timestamp is parsed from the name; a 10-second timeout stops waiting if no
     * answer arrives.
     */
    public void listFirmware(final NetworkListener<List<FileInfo>> listener) {
        final ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Clears the pending timeout; it is the only callback posted to this Handler,
                    // so clearing everything is enough.
                    mHandler.removeCallbacksAndMessages(null);
                    GenericTypeIndicator<Map<String, String>> t = new GenericTypeIndicator<Map<String, String>>() {
                    };
                    Map<String, String> map = dataSnapshot.getValue(t);

                    List<FileInfo> list = new ArrayList<>();

                    // The part after the last underscore of a name is read as a yyyyMMdd date;
                    // when it cannot be parsed the timestamp stays 0, so such entries sort as the
                    // oldest.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                    for (String name : map.keySet()) {
                        String url = map.get(name);
                        FileInfo info = new FileInfo();
                        info.setName(name);
                        info.setFileURL(url);
                        long timeStamp = 0;
                        final String[] split = name.split("_");
                        // split drops trailing empty strings, so a name made only of underscores
                        // yields an empty array and is skipped here instead of indexing -1.
                        if (split.length > 0) {
                            try {
                                Date date = sdf.parse(split[split.length - 1]);
                                timeStamp = date.getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        info.setTimeStamp(timeStamp);
                        list.add(info);
                    }

                    listener.onResult(list, null);
                } catch (Exception e) {
                    // A missing node gives a null map, and the resulting exception is caught here
                    // and passed on as the error with a null list.
                    listener.onResult(null, e);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                mHandler.removeCallbacksAndMessages(null);
                // A cancelled read yields an empty list together with the error, whereas the
                // timeout below yields a null list.
                listener.onResult(new ArrayList<FileInfo>(), error.toException());
            }
        };

        // On timeout the database listener is detached first, so a reply that arrives late is not
        // delivered after the timeout error.
        mFirmwareTimeout = new Runnable() {
            @Override
            public void run() {
                mFirmwareDatabase.removeEventListener(valueEventListener);
                listener.onResult(null, new RuntimeException("Operation took too long. " +
                        "Please make sure the device is connected to the internet and not to the camera and try again"));
            }
        };
        // The timeout is posted before the read starts so that a reply, even an immediate one,
        // finds it and removes it.
        mHandler.postDelayed(mFirmwareTimeout, 10000);
        mFirmwareDatabase.addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * Downloads the storage object at the entry's path into the private firmware file named after
     * the entry, and reports success as a Boolean.
     */
    public void downloadFirmware(FileInfo fileInfo, final NetworkListener listener) {
        File file = FileManager.single().getDownloadFirmwarePrivateFilePath(fileInfo.getName());

        try {
            // createNewFile returns false rather than throwing when the file already exists, so an
            // earlier download is simply written over; only an I/O error ends the call here.
            file.createNewFile();

            // Create a reference to the file we want to download
            StorageReference pathReference = mStorageRef.child(fileInfo.getFileURL());
            pathReference.getFile(file).addOnCompleteListener(new OnCompleteListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<FileDownloadTask.TaskSnapshot> task) {
                    listener.onResult(task.isSuccessful(), task.getException());
                }
            });
        } catch (IOException e) {
            listener.onResult(false, e);
        }
    }

    public void updateProfileImage(final Context context, final User user, final Bitmap bitmap,
                                   final NetworkListener listener) {

        // The bitmap goes to a fixed cache file, and the file name becomes the storage name, so
        // every upload replaces the object at the user ID followed by /profile.jpg.
        final File file = new File(context.getCacheDir(), "profile.jpg");
        if (Utils.saveBitmapSecure(bitmap, file)) {
            updateProfileImage(user, file, listener);
        } else {
            listener.onResult(false, new RuntimeException("Can't save image"));
        }
    }

    /**
     * Same flow as the profile image, with background.jpg as the cache file and the storage name.
     */
    public void updateBgImage(final Context context, final User user, final Bitmap bitmap,
                              final NetworkListener listener) {

        final File file = new File(context.getCacheDir(), "background.jpg");
        if (Utils.saveBitmapSecure(bitmap, file)) {
            updateBgImage(user, file, listener);
        } else {
            listener.onResult(false, new RuntimeException("Can't save image"));
        }
    }

    public void updateProfileImage(final User user, File file, final NetworkListener listener) {
        // Storage path is the user ID, a slash, and the file name; for example user abc with
        // profile.jpg becomes abc/profile.jpg.
        String path = user.getUserId() + "/" + file.getName();

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        mStorageRef.child(path).putFile(Uri.fromFile(file), metadata)
                .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            String url = task.getResult().getDownloadUrl().toString();
                            // Only after the upload succeeds does its download URL go to the user
                            // record; a failed upload leaves the stored URL untouched.
                            onProfileImageSaved(user, url, listener);
                        } else {
                            listener.onResult(false, task.getException());
                        }
                    }
                });
    }

    /**
     * Uploads as JPEG under the user's folder, then records the download URL as the background
     * through onBgImageSaved.
     */
    public void updateBgImage(final User user, File file, final NetworkListener listener) {
        String path = user.getUserId() + "/" + file.getName();

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        mStorageRef.child(path).putFile(Uri.fromFile(file), metadata)
                .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            String url = task.getResult().getDownloadUrl().toString();
                            onBgImageSaved(user, url, listener);
                        } else {
                            listener.onResult(false, task.getException());
                        }
                    }
                });
    }

    /**
     * Uploads a local file to the remote folder followed by / and the file name, and hands the
     * download URL to the listener.
     */
    public void uploadFile(File file, String fileName, String remoteFolderPath, final NetworkListener<String> listener) {
        String path = remoteFolderPath + "/" + fileName;

        mStorageRef.child(path).putFile(Uri.fromFile(file))
                .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            String url = task.getResult().getDownloadUrl().toString();
                            // The exception of a successful task is null, so the listener gets the
                            // URL with no error.
                            listener.onResult(url, task.getException());
                        } else {
                            listener.onResult("", task.getException());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed upload triggers both the complete and failure listeners, so
                        // this listener can be reached twice with an empty string and an error.
                        listener.onResult("", e);
                    }
                });
    }

    public void deleteFile(File file, String fileNamePrefix, String remoteFolderPath, final NetworkListener<Void> listener) {
        // The prefix is prepended to the local file's name; for example folder Test_Posts/k1,
        // prefix thumb_ and file clip.jpg deletes Test_Posts/k1/thumb_clip.jpg.
        String path = remoteFolderPath + "/" + fileNamePrefix + file.getName();

        mStorageRef.child(path)
                .delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            listener.onResult(null, null);
                        } else {
                            listener.onResult(null, task.getException());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        listener.onResult(null, e);
                    }
                });
    }

    /**
     * The new URL is set inside a write transaction on the default Realm, so the local user holds
     * it before the whole user is written to Firebase; the listener gets that write's outcome.
     */
    private void onProfileImageSaved(final User user, String url, final NetworkListener listener) {
        Realm.getDefaultInstance().beginTransaction();
        user.setPhotoUrl(url);
        Realm.getDefaultInstance().commitTransaction();

        UserManager.single().saveToFirebaseDatabase(user, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                listener.onResult(task.isSuccessful(), task.getException());
            }
        });
    }

    /**
     * Same as onProfileImageSaved but for the background URL.
     */
    private void onBgImageSaved(final User user, String url, final NetworkListener listener) {
        Realm.getDefaultInstance().beginTransaction();
        user.setBackgroundUrl(url);
        Realm.getDefaultInstance().commitTransaction();

        UserManager.single().saveToFirebaseDatabase(user, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                listener.onResult(task.isSuccessful(), task.getException());
            }
        });
    }

    /**
     * Creates a post under one push key in both database locations, then uploads its calibration,
     * thumbnail and media files into that key's storage folder in parallel.
     */
    public void createPost(UserPostItem item, FileInfo info, final Listener<Void> listener) {
        // push() generates the key locally, so it is known before any write completes and can be
        // reused for the global entry and the storage folder.
        final DatabaseReference newPostDatabaseRef = UserManager.single().getCurrentUserDatabase().child(USER_POSTS).push();
        final String newPostKey = newPostDatabaseRef.getKey();
        final DatabaseReference postDatabase = mPostsDatabase.child(newPostKey);

        // Both writes are started without waiting; each later field update targets these same
        // references.
        newPostDatabaseRef.setValue(item);
        postDatabase.setValue(item);

        final String remoteFolder = getPostStoragePath(newPostKey);

        // The ID is set after the item has already been written, so it reaches the database only
        // through the explicit update below, and only on the user's entry.
        item.ID = newPostKey;

        updateFirebaseKey(newPostDatabaseRef, "ID", newPostKey);
        // The calibration file is stored as the item name plus .xml; its URL is recorded on
        // success and a failure is not reported to the caller.
        uploadFile(new File(info.getCalibrationLocalPathOrDefault()), item.name + ".xml", remoteFolder,
                new NetworkListener<String>() {
                    @Override
                    public void onResult(String o, Throwable e) {
                        if (e == null) {
                            updateFirebaseKey(newPostDatabaseRef, "calibrationRemoteUrl", o);
                            updateFirebaseKey(postDatabase, "calibrationRemoteUrl", o);
                        }
                    }
                }
        );
        // Thumbnail is stored as thumb_ plus the item name plus .jpg, for example thumb_clip.jpg
        // for a post named clip.
        uploadFile(new File(info.getThumbnailUrl()), "thumb_" + item.name + ".jpg", remoteFolder,
                new NetworkListener<String>() {
                    @Override
                    public void onResult(String o, Throwable e) {
                        if (e == null) {
                            updateFirebaseKey(newPostDatabaseRef, "thumbnailRemoteUrl", o);
                            updateFirebaseKey(postDatabase, "thumbnailRemoteUrl", o);
                        }
                    }
                }
        );
        // The media upload is the only one tied to the caller's listener, so success can be
        // reported while the other two uploads are still running or have failed.
        uploadFile(new File(info.getLocalPath()), item.name + "." + info.getExtension(), remoteFolder,
                new NetworkListener<String>() {
                    @Override
                    public void onResult(String o, Throwable e) {
                        if (e == null) {
                            updateFirebaseKey(newPostDatabaseRef, "mediaRemoteUrl", o);
                            updateFirebaseKey(postDatabase, "mediaRemoteUrl", o);
                            listener.onResult(new GeneralResponse<>(GeneralResponse.State.DATA_RECEIVED));
                        } else {
                            listener.onResult(new GeneralResponse<>(e));
                        }
                    }
                }
        );
    }

    /**
     * For example key k1 becomes Test_Posts/k1.
     */
    private String getPostStoragePath(String newPostKey) {
        return STORAGE_NAME_POSTS + "/" + newPostKey;
    }

    public void deletePost(final String postId, final Listener<Void> listener) {
        // Without an ID there is no path to remove, so the call fails at once with an error
        // response.
        if (postId == null) {
            listener.onResult(new GeneralResponse<Void>(new RuntimeException("Can't delete post")));
            return;
        }

        UserManager.single().getCurrentUserDatabase().child(USER_POSTS)
                .child(postId)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed removal is reported by the failure listener alone.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // The storage and global entry removals are started without waiting for
                        // their results. The listener reports success once the removal of the
                        // user's entry succeeds.
                        String postPath = getPostStoragePath(postId);

                        mStorageRef.child(postPath).delete();
                        mPostsDatabase.child(postId).removeValue();
                        listener.onResult(new GeneralResponse<Void>(GeneralResponse.State.DATA_RECEIVED));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        listener.onResult(new GeneralResponse<Void>(e));
                    }
                });
    }

    /**
     * Writes one string field beneath the given reference without waiting for or reporting the
     * result.
     */
    private void updateFirebaseKey(DatabaseReference databaseRef, String key, String value) {
        databaseRef.child(key).setValue(value);
    }

    /**
     * Reads the current user's post entries once and converts them to FileInfo items.
     */
    public void loadCurrentUserPosts(final Listener<List<FileInfo>> listener) {
        UserManager.single().getCurrentUserDatabase().child(USER_POSTS)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<FileInfo> items = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            UserPostItem post = snapshot.getValue(UserPostItem.class);
                            // Entries whose ID field is empty, such as ones whose ID update has
                            // not been written yet, are left out.
                            if (!TextUtils.isEmpty(post.ID)) {
                                items.add(new FileInfo(post));
                            }
                        }

                        listener.onResult(new GeneralResponse<List<FileInfo>>(items));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        listener.onResult(new GeneralResponse<List<FileInfo>>(databaseError.toException()));
                    }
                });
    }

    /**
     * Reads one post from the global posts node by key.
     */
    public void loadPostById(final String postId, final Listener<FileInfo> listener) {
        mPostsDatabase.child(postId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        UserPostItem post = dataSnapshot.getValue(UserPostItem.class);
                        if (post != null) {
                            // The global entry has no stored ID field, so the key is copied into
                            // the post here before conversion.
                            post.ID = postId;
                            listener.onResult(new GeneralResponse<FileInfo>(new FileInfo(post)));
                        } else {
                            // A null value means no entry exists under this key, which is reported
                            // as an error rather than an empty result.
                            listener.onResult(new GeneralResponse<FileInfo>(new RuntimeException("Can't load post. Please try again later")));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        listener.onResult(new GeneralResponse<FileInfo>(databaseError.toException()));
                    }
                });
    }

    /**
     * Each child key of the release-notes node becomes a note title, and its string value is split
     * into individual notes.
     */
    public void loadReleaseNotes(final Listener<List<ReleaseNote>> listener) {
        mFirmwareReleaseNotesDatabase
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<ReleaseNote> notes = new ArrayList<ReleaseNote>();
                        Map<String, String> data = (Map<String, String>) dataSnapshot.getValue();

                        Set<String> keySet = data.keySet();

                        for (String key :
                                keySet) {
                            ReleaseNote note = new ReleaseNote();
                            note.setTitle(key);
                            // Notes are separated by semicolons; for example the value a;b;c gives
                            // three notes.
                            String[] notesList = data.get(key).split(";");
                            note.addNotes(notesList);
                            notes.add(note);
                        }

                        listener.onResult(new GeneralResponse<List<ReleaseNote>>(notes));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        listener.onResult(new GeneralResponse<List<ReleaseNote>>(databaseError.toException()));
                    }
                });
    }

	/**
	 * Builds a Retrofit builder for the endpoint with lenient Gson parsing and 20-second connect,
	 * read and write timeouts.
	 */
	protected Retrofit.Builder getDefaultRestAdapterBuilderForEndpoint(final String endpoint) {
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		// BODY level logs complete request and response bodies along with headers.
		interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

		Gson gson = new GsonBuilder()
				.setLenient()
				.create();

		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.addInterceptor(interceptor)
				.build();

		return new Retrofit.Builder()
				.baseUrl(endpoint)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(mOkHttpClient);
	}

	//******************************************************************************************************************
	//*** Retrofit Functions ****
	//******************************************************************************************************************
	protected RetrofitService mRetrofitServiceMain;
	/**
	 * Set while the Retrofit builder is created in the constructor.
	 */
	private OkHttpClient mOkHttpClient;


	/**
	 * Fetches the latest explore posts and returns them newest first through the callback.
	 */
	public void getExploreVideoFileList(final ResultCallback<List<FileInfo>> callback) {
		// limitToLast(100) after ordering by date_created keeps the 100 entries with the largest
		// values, which are then delivered in ascending order.
		mExplorePostsDatabase
				.orderByChild("date_created")
				.limitToLast(100)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						List<FileInfo> listFileInfo = new ArrayList<>();
						if (dataSnapshot != null && dataSnapshot.getChildrenCount() > 0) {
							for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
								FileInfo info = snapshot.getValue(FileInfo.class);
								listFileInfo.add(info);
								// The thumbnail, media URL and creation date come from the raw
								// child fields, overriding whatever the bean mapping set.
								info.setThumbnailPath(snapshot.child("thumbnailRemoteUrl").getValue().toString());
								info.setFileURL(snapshot.child("mediaRemoteUrl").getValue().toString());
								info.setDateCreated(snapshot.child("date_created").getValue().toString());
							}

							// Newest posts first
							Collections.sort(listFileInfo, new Comparator<FileInfo>() {
								@Override
								public int compare(FileInfo lhs, FileInfo rhs) {
									// Dates are parsed as yyyy-MM-dd HH:mm:ss; an earlier time
									// yields 1, so the later post comes first.
									try {
										SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										Date date = df.parse(lhs.getDateCreated());
										Calendar cal = Calendar.getInstance();
										cal.setTime(date);

										SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										Date date1 = df1.parse(rhs.getDateCreated());
										Calendar cal1 = Calendar.getInstance();
										cal1.setTime(date1);
										if (cal.getTimeInMillis() == cal1.getTimeInMillis())
											return 0;
										if (cal.getTimeInMillis() > cal1.getTimeInMillis())
											return -1;
										else
											return 1;
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// If either date cannot be parsed the two posts count as
									// equal, leaving their relative position to the sort.
									return 0;
								}
							});
						}
						// No post at all is an empty list, so the spinner ends and the list shows empty.
						callback.onSuccess(listFileInfo);
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						// Only the database error's message is carried into the Throwable, not its
						// code.
						callback.onFailure(new Throwable(databaseError.getMessage()));
					}
				});
	}

	/**
	 * Flattens grouped results into one list, dropping private files, and orders it newest first.
	 */
	private List<FileInfo> toVideoList(List<List<FileInfo>> result) {
		List<FileInfo> list = new ArrayList<>();
		for (List<FileInfo> group : result) {
			for (FileInfo file : group) {
				if (!file.isPrivate()) {
					list.add(file);
				}
			}
		}

		Collections.sort(list, new Comparator<FileInfo>() {
			@Override
			public int compare(FileInfo l, FileInfo r) {
				// Arguments are compared in reverse, right against left, which gives the
				// descending order.
				return r.getDateCreatedObject().compareTo(l.getDateCreatedObject());
			}
		});

		return list;

	}


	/**
	 * Two-method callback used by the explore feed: onSuccess with the data, or onFailure with the
	 * cause.
	 */
	public interface ResultCallback<T> {

		void onSuccess(T data);

		void onFailure(Throwable throwable);

	}

}

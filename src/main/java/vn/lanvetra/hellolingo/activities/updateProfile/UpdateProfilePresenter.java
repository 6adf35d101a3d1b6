/*
 * Presenter for profile editing: it merges form values into the stored profile and has the model
 * send the result. It also shrinks a picked image into a JPEG file and hands that file to the
 * model for upload. Replies come back through updateProfileFinish and uploadAvatarFinish, which
 * reduce each one to a success flag plus data for the view. The image path is found from a content
 * URI by a version-specific MediaStore query first and a direct query second, and decoding falls
 * back to the content resolver when no path works.
 */
package vn.lanvetra.hellolingo.activities.updateProfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.AvatarResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.Response.ProgressRequestBody;
import vn.lanvetra.hellolingo.type.TypeReponse;

class UpdateProfilePresenter implements UpdateProfileInterface.RequiredPresenter {
    private UpdateProfileInterface.RequiredView mView;
    private UpdateProfileModel mModel;
    private Context mContext;

    /**
     * Path of the last scaled avatar file. It is also sent as the multipart file name.
     */
    private String mAvatarPath = null;

    /**
     * Passed into each ProgressRequestBody so the view receives upload progress while the upload
     * runs.
     */
    ProgressRequestBody.UploadCallbacks uploadCallbacks = new ProgressRequestBody.UploadCallbacks() {
        @Override
        public void onProgressUpdate(int percentage) {
            mView.updateAvatarProgress(percentage);
        }
    };

    UpdateProfilePresenter(Context context, UserHelloLingo myUser, UpdateProfileInterface.RequiredView viewInterface) {
        mContext = context;
        mView = viewInterface;
        // The model gets this presenter as its callback target, so replies land in the overridden
        // methods below.
        mModel = new UpdateProfileModel(context, myUser, this);
    }

    void updateProfile(String userName, String userGender, String userBirthday, String userCountry, String aboutMe) {
        // Starts from the stored profile so that fields not on the form keep their saved values.
        // Only the five form fields are overwritten.
        UserHelloLingo userHelloLingo = mModel.getProfileUser();
        userHelloLingo.setUserName(userName);
        userHelloLingo.setGender(userGender);
        userHelloLingo.setBirthday(userBirthday);
        userHelloLingo.setCountry(userCountry);
        userHelloLingo.setAboutMe(aboutMe);

        // The view is told to show a waiting state before the asynchronous request starts.
        mView.waitingConnectServer();
        mModel.updateProfile(userHelloLingo);
    }

    @Override
    public void updateProfileFinish(Response<HellolingoResponse> response) {
        // Success needs all four checks: a reply arrived, the HTTP status was successful, a body
        // was parsed, and the server's error code equals SUCCESS. The user passed to the view is
        // the copy from the reply, not the one that was sent.
        if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
            UserHelloLingo userHelloLingo = response.body().getData().getUserInfo();
            mView.updateProfileFinish(true, userHelloLingo);
        } else {
            mView.updateProfileFinish(false, null);
        }
    }

    public void saveDataUser(UserHelloLingo userHelloLingo) {
        // Serializes the user to JSON with Gson before the model stores it.
        mModel.saveUserData(new Gson().toJson(userHelloLingo));
    }

    void updateAvatarUser(Uri uri) {
        // A null URI or a failed scale skips the network and reports failure to the view at once.
        if (uri != null) {
            mAvatarPath = scaleFile(mContext, uri, 250);
            if (mAvatarPath != null) {
                File file = new File(mAvatarPath);
                ProgressRequestBody requestBody = new ProgressRequestBody(file, uploadCallbacks);
                // The form field is named avatar, and the full local path is given as the file
                // name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", mAvatarPath, requestBody);
                mModel.uploadAvatar(body);
                return;
            }
        }
        mView.updateAvatarFinish(false, null);
    }

    public String scaleFile(Context context, Uri uriFile, int maxSize) {
        if (uriFile == null)
            return null;
        // Output goes to the root of external storage, named after the current Unix time in
        // seconds. Two avatars scaled in the same second therefore get the same file name.
        String path = Environment.getExternalStorageDirectory()
                .toString();
        String fileUpload = String.format(Locale.US, "%d.jpg", (int) (System.currentTimeMillis() / 1000));

        // Decoding from a file path is tried first. When no path is found or the file cannot be
        // decoded, the URI is read through the content resolver instead.
        Bitmap bitmapOrg = BitmapFactory.decodeFile(getPathFromUri(context, uriFile));
        try {
            if (bitmapOrg == null) {
                bitmapOrg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uriFile);
            }

            if (bitmapOrg != null) {
                double width = bitmapOrg.getWidth();
                double height = bitmapOrg.getHeight();

                int newWidth = (int) width;
                int newHeigh = (int) height;

                // The longer side is capped at maxSize and the other side is scaled by the same
                // ratio. With maxSize 250, a 1000x500 image gives ratio 0.25 and becomes 250x125.
                // A 400x800 image takes the second branch, ratio 0.3125, and becomes 125x250. A
                // square image takes this first branch. An image with both sides within maxSize
                // keeps its size but is still re-encoded.
                if (width >= height && width > maxSize) {
                    newWidth = maxSize;
                    double ratio = newWidth / width;
                    newHeigh = (int) (ratio * height);
                }

                if (height > width && height > maxSize) {
                    newHeigh = maxSize;
                    double ratio = newHeigh / height;
                    newWidth = (int) (ratio * width);

                }
                // Scaled the images and save to a folder.
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, newWidth, newHeigh, true);

                File file = new File(path, fileUpload);
                FileOutputStream out1 = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting, so the file shrinks only through the
                // smaller dimensions.
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, out1);
                out1.close();
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public void uploadAvatarFinish(Response<AvatarResponse> response) {
        if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
            // On success the view gets the file name from the reply data, not the local path that
            // was sent.
            mView.updateAvatarFinish(true, response.body().getData().getFilename());
        } else {
            mView.updateAvatarFinish(false, null);
        }
    }

    /**
     * Last-resort lookup: it queries the URI itself for the DATA column and reads the first row.
     */
    private String getRealPath(Context context, Uri uri) {
        String res;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        cursor.close();
        return res;
    }

    @SuppressLint("NewApi")
    private String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // loadInBackground runs the query on the calling thread and returns its cursor directly. A
        // null cursor gives a null path.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    @SuppressLint("NewApi")
    private String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        // Takes the part after the colon of the document id; for example, x:42 yields 42. That
        // value is then matched against _ID among external images.
        String wholeID = DocumentsContract.getDocumentId(uri);

        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];

        String[] column = {MediaStore.Images.Media.DATA};

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        // With no matching row the result stays an empty string rather than null, so
        // getPathFromUri does not fall back to getRealPath.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    private String getPathFromUri(Context context, Uri contentUri) {
        String realPath = null;
        // SDK >= 11 && SDK < 19
        try {
            // Below API 19 a CursorLoader query is used. From API 19 on, the id is taken from the
            // document URI.
            if (Build.VERSION.SDK_INT < 19)
                realPath = getRealPathFromURI_API11to18(context, contentUri);
                // SDK 19 (Android 4.4) and up
            else
                realPath = getRealPathFromURI_API19(context, contentUri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs only if the first attempt threw or returned null. A failure here also leaves null
        // for scaleFile.
        if (realPath == null)
            try {
                realPath = getRealPath(context, contentUri);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return realPath;
    }
}

/*
 * Creates an empty, uniquely named JPEG file in the app's external pictures directory and returns
 * it, or null on any failure. When the caller asks for a temporary file, it uses a subfolder
 * instead.
 */
package pk.meltatec.employer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureFileCreator {
    private final String tempPicturesDir="external_temp_pictures";

    public PictureFileCreator() {

    }

    public File createImageFile(Context context, String fileName) {
       try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";

            File storageDir =  context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Only the exact name "tempFile" selects the subfolder. Null or any other name uses
            // the pictures directory itself.
            if(fileName!=null && fileName.equals("tempFile")) {
                storageDir = new File(storageDir,tempPicturesDir);
                if(!storageDir.exists()) {
                    storageDir.mkdirs();
                }
            }

            // createTempFile adds a random part between the prefix and ".jpg", so two calls in the
            // same second still get distinct files.
            File image = File.createTempFile(imageFileName,".jpg",storageDir);
            return image;

        } catch (Exception ex) {
           return null;
        }
    }
}

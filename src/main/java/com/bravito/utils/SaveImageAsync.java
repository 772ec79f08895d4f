package com.bravito.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.bravito.R;
import com.bravito.image.ImageSaveItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes each URL's cached bitmap as a JPEG into folderPath behind a non-cancelable dialog;
 * progress travels as a percent string.
 */
public class SaveImageAsync extends AsyncTask<Void, String, Void>{

    private ArrayList<String> listFiles;
    private Context mContext;
    private static boolean saveListImageSaved = false;
    private String folderPath;
    private ProgressDialog mProgressDialog;
    /** 
     * this constructor use this class to save 
     * list images, its need arraylist of images and folderchoosen 
     * @param Context context, ArrayList<String> images ,String  fPath ... 
     */
    public SaveImageAsync(Context context, ArrayList<String> images, String fPath){
        this.mContext =  context;
        this.listFiles = images;
        this.folderPath = fPath;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.save_img_dialog_content));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... filePath) {
        File file;
        // i never changes, so every image first tries prefix1.jpg, while j keeps growing across
        // images. If prefix1 and prefix2 exist, the first image becomes prefix3 and the next
        // prefix4.
        int i = 1, j = i + 1;
        int couter = 1;
        ArrayList<ImageSaveItem> listSaveImg = new ArrayList<ImageSaveItem>();
        for(String imageUrl: listFiles) {
            String prefix = mContext.getString(R.string.image_file_prefix);
            String fileName = prefix + Integer.toString(i) + ".jpg";
            // Memory cache first, then the disc cache. An image in neither leaves bitmap null; the
            // exception below is caught, its file dropped, and the loop moves on.
            Bitmap mSaveBit = ImageLoader.getInstance().getMemoryCache().get(imageUrl);
            Bitmap bitmap = null;
            
            if(mSaveBit == null){
                File imageFile = ImageLoader.getInstance().getDiscCache().get(imageUrl);
                if(imageFile != null){
                    Uri imgUri = Uri.fromFile(imageFile);
                    bitmap = DecodeUtils.decode(mContext, imgUri, -1, -1);
                }
            }
            else
                bitmap = mSaveBit;
            file = new File(folderPath, fileName);
            String img_local_path = folderPath + "/" + fileName;
            
            while (file.exists()) {
                file = new File(folderPath, prefix + Integer.toString(j++) + ".jpg");
                img_local_path = folderPath + "/" + prefix + Integer.toString(j - 1) + ".jpg";
            }
            if(saveListImageSaved)
               listSaveImg.add(new ImageSaveItem(ImageList.SDCARD_STORAGE_PREFIX + img_local_path, imageUrl)); 
                
            FileOutputStream out = null;
            try {

                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                
            } catch (Exception e) {
                e.printStackTrace();
                // No empty or partial JPEG stays in the folder, and its stream is not left open.
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e1) {
                }
                file.delete();
            }
            // Integer percent: the third of four images gives 75. Failed images count too, so the
            // last one gives 100.
            publishProgress(Integer.toString(couter * 100 / listFiles.size()) );
            couter++;
        }
        
        if(saveListImageSaved)
            ImageList.getInstance().SaveSImageList(listSaveImg);
        return null;
    }
 
    @Override
    protected void onProgressUpdate(String... progress) {
         // Set progress percentage
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgress(Integer.parseInt(progress[0]));
    }
 
    @Override
    protected void onPostExecute(Void filename) {
        
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }
}

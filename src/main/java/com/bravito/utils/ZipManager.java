/*
 * Copies the bundled zip asset, the one whose name contains StringUtils.DEFAULT_ZIP_IMAGES, out of
 * the app assets and extracts it into the cache folder that ImageList reports. unzip does this
 * through zip4j, with a password when the archive is encrypted. unzip22 streams the asset through
 * ZipInputStream with no copy and no password. compressFolder and compress go the other way,
 * adding a folder or one file to a zip4j archive encrypted with 256-bit AES under a caller-given
 * password. The Context is used only for its AssetManager, and I/O and zip errors caught here are
 * logged or printed rather than rethrown.
 */
package com.bravito.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipManager {

    /**
     * Read buffer of 10 * 1024 = 10240 bytes used by unzip22. copyFile keeps its own 1024-byte
     * buffer.
     */
    private static final int BUFFER_SIZE = 10 * 1024;
    private Context mContext;

    public ZipManager(Context context){
        this.mContext = context;
    }
    
    /**
     * Pumps all of in into out in chunks of up to 1024 bytes until read returns -1. Neither stream
     * is closed here, so the caller owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
    }
    
    // Unzip file with password
    public void unzip() {

        // The cache folder is both where the zip asset is copied and where its contents are
        // extracted.
        ImageList  mImageList = ImageList.getInstance();
        String tempFolder = mImageList.getCacheFolderPath();

        try {
            AssetManager assetManager = mContext.getAssets();
            String[] files = null;
            File outFile = null;
            try {
                // A failure to list the assets is only logged and leaves files null.
                files = assetManager.list("");
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }
            // Every asset whose name contains DEFAULT_ZIP_IMAGES is copied into tempFolder under
            // its own name. outFile ends up naming the last one copied, and only that file is
            // opened by zip4j below.
            for (String filename : files) {
                if(filename.contains(StringUtils.DEFAULT_ZIP_IMAGES)){
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open(filename);
                        outFile = new File(tempFolder, filename);
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                    } catch(IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                    }      
                    finally {
                        // Each stream is closed in its own try, so a failure closing one still
                        // lets the other close.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                }
            }
                
            // The password from StringUtils.ZIP_KEY is set only when zip4j reports the archive as
            // encrypted, so a plain archive extracts too.
            ZipFile zipFile = new ZipFile(outFile);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(StringUtils.ZIP_KEY);
            }

            // Extraction is skipped when ImageList has no cache path.
            if(tempFolder != null)
                zipFile.extractAll(tempFolder);

        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
    
    // Unzip file with no pass
    public void unzip22() {

        // Same target folder as unzip, but each matching asset is read straight from its
        // AssetManager stream and no temporary copy is written.
        ImageList  mImageList = ImageList.getInstance();
        String tempFolder = mImageList.getCacheFolderPath();

        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            if(filename.contains(StringUtils.DEFAULT_ZIP_IMAGES)){
                InputStream in = null;
                try {
                    
                    in = assetManager.open(filename);
                    
                } catch(IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }      
                
                ZipInputStream zin = new ZipInputStream(in);
                ZipEntry ze = null;
                
                byte[] buffer = new byte[BUFFER_SIZE];
                try {
                    

                    // getNextEntry returns null at the end of the archive. Directory entries only
                    // get their folder made through dirChecker.
                    while ((ze = zin.getNextEntry()) != null) {
                        if (ze.isDirectory()) {
                            dirChecker(tempFolder,ze.getName());
                        } else {
                            
                            // Entry names are paths inside tempFolder. Files already present are
                            // kept and their entry skipped.
                            File file = new File(tempFolder, ze.getName());
                            if(!file.exists()){
                                FileOutputStream fout = new FileOutputStream(file);
                                // Closed even when a read or write fails.
                                try {
                                    int count;
                                    // read returns -1 at the end of the current entry, not of the
                                    // whole archive, so each file gets only its own bytes.
                                    while ((count = zin.read(buffer)) != -1)
                                    {
                                        fout.write(buffer, 0, count);
                                    }
                                   
                                    zin.closeEntry();
                                } finally {
                                    fout.close();
                                }
                            }
                                
                        }
        
                    }
                   
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Streams are closed here after the catches, so they are closed after both a
                // finished and a failed extraction. Closing zin also closes the asset stream it
                // wraps, and in is then closed again on its own.
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Adds the folder and its contents to outputFile through zip4j, each file AES-256 encrypted
     * under pwd at the ultra deflate level. Only ZipException is caught.
     */
    public void compressFolder(String folderPath, String outputFile, String pwd) {
        try {

            ZipFile zipFile = new ZipFile(outputFile);
            File folderToAdd = new File(folderPath);
            ZipParameters zipParam = new ZipParameters();

            //for password
            zipParam.setPassword(pwd);
            zipParam.setEncryptFiles(true);
            zipParam.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            zipParam.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
            zipParam.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            
            zipFile.addFolder(folderToAdd, zipParam);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same settings as compressFolder, with the deflate method set explicitly. Any
     * exception, not only ZipException, is caught and printed.
     */
    public void compress(String inputFile, String compressedFile, String pwd) {
        try {

            ZipFile zipFile = new ZipFile(compressedFile);
            File inputFileH = new File(inputFile);

            ZipParameters parameters = new ZipParameters();
            // Adds one file, deflated at the highest level and encrypted with 256-bit AES.
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            
            parameters.setPassword(pwd);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA);
         
            zipFile.addFile(inputFileH, parameters);   
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed mkdirs is only logged and extraction carries on.
     */
    private static void dirChecker(String destination, String dir) {
        // dir is an entry name, so a nested path such as a/b/ is created under destination by one
        // mkdirs call, which also makes any missing parents.
        File f = new File(destination, dir);

        // An existing directory is left as it is.
        if(!f.isDirectory()) {
            boolean success = f.mkdirs();
            if (!success){
                Log.w("ZipManager", "Failed to create folder " + f.getName());
            }
        }
    }

}

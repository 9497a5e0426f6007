package com.zensarix.tagmrk8.filedownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the country song into a folder.
 */
public class HttpDownloadUtility {
    /**
     * The name that the song is saved under, and that Home deletes when the country has none.
     */
    public static final String FILE_NAME = "MyCountrySong.mp3";

    public void downloadFile(String fileURL, String saveDir) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileURL).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Download failed with HTTP " + connection.getResponseCode() + ": " + fileURL);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(saveDir, FILE_NAME))) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}

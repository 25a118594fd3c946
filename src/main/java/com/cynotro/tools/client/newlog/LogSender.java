package com.cynotro.tools.client.newlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynotro.tools.client.EnvInfo;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSender {

    private static LogSender ourInstance = null;

    private Context context;
    private EnvInfo envInfo;

    private static String logReceiverUrl = "http://log.vendor.example/ocean/logreceiver";
    private static int connectTimeOut = 5000;
    private static int readTimeOut = 5000;

    public static synchronized LogSender getInstance(Context context){
        if(ourInstance == null){
            ourInstance = new LogSender(context);
        }
        return ourInstance;
    }

    private LogSender(Context context){
        this.context = context;
        envInfo = EnvInfo.getEnvInfo(context);
    }

    SharedPreferences sp;

    /**
     * Does nothing if the file is unreadable or there is no connected network. Otherwise the sends
     * run on a new thread.
     */
    public void send(final File eventLogFile){

        if(eventLogFile == null || !eventLogFile.exists() || !eventLogFile.canRead()){
            return;
        }

        try {
            ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = conn.getActiveNetworkInfo();
            if(networkinfo == null || !networkinfo.isConnected() || !networkinfo.isAvailable()){
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    String today = sdf.format(new Date());//获取今天是几月几号
                    sp = context.getSharedPreferences("log_pref", Context.MODE_PRIVATE);
                    String sendDate = sp.getString("eventLogSendDate", "");
                    // The event log is sent at most once per local calendar day, keyed as
                    // yyyyMMdd. The date is stored only on success, so a failed send is retried on
                    // the next call that same day.
                    if(!today.equals(sendDate)){
                        if(sendEventLog(eventLogFile)){
                            sp.edit().putString("eventLogSendDate", today).commit();
                        }
                    }


                    // The info log is sent until one post succeeds, and never again while the
                    // preference holds true.
                    boolean hasInfoSend = sp.getBoolean("hasSendInfo", false);
                    if(!hasInfoSend){
                        if(sendInfoLog()){
                            sp.edit().putBoolean("hasSendInfo", true).commit();
                        }
                    }

                }
            }).start();
        } catch (Exception e) {
        }
    }

    private boolean sendInfoLog(){
        JSONObject log = new JSONObject();
        JSONArray logArray = new JSONArray();

        try {
            log.put("time", System.currentTimeMillis());
            log.put("usr", envInfo.getJsonUserId());
            log.put("dev", envInfo.getDeviceInfo());
            log.put("app", envInfo.getAppInfo());

            logArray.put(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return post(logArray.toString(), "info");
    }

    /**
     * 读取并发送日志文件，如果发送成功，同时删除此文件。
     * @param eventLogFile
     */
    private boolean sendEventLog(File eventLogFile){
        boolean isSend = false;
        try {
            if(eventLogFile != null && eventLogFile.exists()){
                // data is null if any line fails to parse. post then returns false, and the file
                // is kept.
                String data = readEventLog(eventLogFile);
                // The database name is the package name with its dots removed, e.g. "com.a.b"
                // becomes "comab".
                isSend = post(data, envInfo.getPkgName().replaceAll("\\.", ""));
                if(isSend){
                    try {
                        // After deletion, LogSaver's next write starts a new file below the size
                        // limit.
                        eventLogFile.delete();
                    } catch (Exception e) {}
                }
            }
        } catch (Exception e) {}

        return isSend;
    }

    private String readEventLog(File eventLogFile){
        FileInputStream fileIS = null;
        BufferedReader br;
        // The result is a JSON array with one element per line, in file order.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        String line;

        try {
            fileIS = new FileInputStream(eventLogFile);
            br = new BufferedReader(new InputStreamReader(fileIS));
            while((line = br.readLine()) != null){
                jsonObject = new JSONObject(line);
                jsonArray.put(jsonObject);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(fileIS != null){
                try {
                    fileIS.close();
                } catch (IOException e) {}
            }
        }
        return jsonArray.toString();
    }

    /**
     * Posts the zipped content as octet-stream, with 5000 ms connect and read timeouts. Returns
     * true only on HTTP 200, and false on any exception.
     */
    private boolean post(String content, String databaseName){
        boolean isPost = false;
        try {
            byte[] zip = zipBytes(content.getBytes());
            if(zip != null){
                ByteArrayEntity entity = new ByteArrayEntity(zip);
                entity.setContentType("application/octet-stream");
                HttpPost post = new HttpPost(logReceiverUrl + "?databaseName=" + databaseName);
                post.setEntity(entity);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectTimeOut);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), readTimeOut);
                try {
                    isPost = httpClient.execute(post).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A new client is built for each post, so its connection manager is shut down
                    // each time.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } catch (Exception e) {}

        return isPost;
    }



    /**
     * Wraps the bytes in a zip archive with a single entry named by the uncompressed length, e.g.
     * 2048 bytes gives "2048". Returns null on IOException.
     */
    private static byte[] zipBytes(byte compressBytes[]) {
        ByteArrayOutputStream tempOStream = null;
        BufferedOutputStream tempBOStream = null;
        ZipOutputStream tempZStream = null;
        try {
            // The length is only an initial capacity; the buffer grows as needed.
            tempOStream = new ByteArrayOutputStream(compressBytes.length);
            tempBOStream = new BufferedOutputStream(tempOStream);
            tempZStream = new ZipOutputStream(tempBOStream);
            ZipEntry tempEntry = new ZipEntry(String.valueOf(compressBytes.length));
            tempEntry.setMethod(ZipEntry.DEFLATED);
            tempEntry.setSize(compressBytes.length);

            tempZStream.putNextEntry(tempEntry);
            tempZStream.write(compressBytes, 0, compressBytes.length);
            tempZStream.flush();
            tempBOStream.flush();
            tempOStream.flush();

            // Closing writes the archive's trailing directory. toByteArray must come after this,
            // or the bytes are an incomplete zip.
            tempZStream.close();

            byte tempBytes[] = tempOStream.toByteArray();
            tempOStream.close();
            tempBOStream.close();
            return tempBytes;
        } catch (IOException e) {
        }
        return null;
    }



}

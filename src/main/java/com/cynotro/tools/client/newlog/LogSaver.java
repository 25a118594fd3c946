package com.cynotro.tools.client.newlog;

import android.content.Context;

import com.cynotro.tools.client.EnvInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends one JSON object per line to event.txt in the files dir. LogSender later parses the file
 * line by line.
 */
public class LogSaver {

    private static LogSaver instance = null;

    private Context context;
    private EnvInfo envInfo;
    private static long eventLogFileMaxLength = 102400;//100K
    private static String eventLogFileName = "event.txt";

    protected File eventLogFile = null;

    private LogSaver(Context context){
        this.context = context;
        init();
    }

    /**
     * Only the first context passed is kept. Later arguments are ignored.
     */
    public static synchronized LogSaver getInstance(Context context){
        if(instance == null){
            instance = new LogSaver(context);
        }
        return instance;
    }

    private void init(){
        envInfo = EnvInfo.getEnvInfo(context);

        if(context != null){
            eventLogFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + eventLogFileName);
            // A file left from an earlier run is handed to LogSender at startup, which deletes it
            // after a successful send.
            if(eventLogFile.exists()){
                //TODO 这里判断一次是否超出文件大小阀值
                LogSender.getInstance(context).send(eventLogFile);
            }
        }
    }

    public void log(NameValuePair... newNameValuePairs){
        // TODO: 假如当前的事件不让发送，那么数据部会被记录
        if(eventLogFile != null && eventLogFile.length() < eventLogFileMaxLength){
            writeEventLog(getEventLog(newNameValuePairs).toString());
        }
    }

    private JSONObject getEventLog(NameValuePair... newNameValuePairs){
        JSONObject data = new JSONObject();
        NameValuePair nameValuePair;

        try {
            data.put("t", System.currentTimeMillis() + "");
            data.put("u", envInfo.getJsonUserId());
            data.put("v", envInfo.getVersionCode());

            for(int i=0; i<newNameValuePairs.length; i++){
                nameValuePair = newNameValuePairs[i];
                // "t", "u" and "v" are reserved. Caller pairs with these names are skipped so they
                // cannot replace the timestamp, user or version.
                if(!"t".equals(nameValuePair.getName()) && !"u".equals(nameValuePair.getName())
                        && !"v".equals(nameValuePair.getName())){
                    data.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void writeEventLog(String data){
        BufferedWriter bw = null;
        try {
            if(eventLogFile != null && !eventLogFile.exists()){
                eventLogFile.createNewFile();
            }
            bw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(eventLogFileName, Context.MODE_APPEND)));
            // The newline is required because readEventLog parses each line as one JSON object.
            bw.write(data + "\n");
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            if(bw != null){
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

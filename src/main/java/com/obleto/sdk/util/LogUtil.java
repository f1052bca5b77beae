package com.obleto.sdk.util;

import android.util.Log;

import com.obleto.sdk.ObletoConfig;

/**
 * log输出工具类
 *  分段输出，分段长为{@link #maxChunkLength}，最多输出100段
 *  debug为false时，不输出log信息。
 */
public class LogUtil{
    /**
     * Chunk size is 1,000 characters, at most 3,000 bytes in UTF-8, so that each chunk fits in one
     * log entry (about 4,000 bytes); with 100 chunks, at most 100,000 characters are printed and any
     * excess is silently dropped.
     */
    private static int maxChunkLength = 1000;//单段最大长度

    /**
     * log分段输出
     * @param log 分段输出的log信息
     */
    public static void infoChunked(String log) {
        // Nothing is logged when debug is off; a null log here would throw on length().
        if (ObletoConfig.debug) {
            int length = log.length();
            int currentStartIndex = 0;//当前段的起始点
            int currentEndIndex = maxChunkLength;//当前段的终点
            // Caps the loop: a 2,500-character log prints chunks 0–1000, 1000–2000, then
            // 2000–2500 and returns.
            int tryTimes = 100;//log分段数量

            for (int i = 0;i<tryTimes;i++){
                // The last chunk ends at the string's length, so substring never runs past the
                // end; an empty string logs one empty line.
                if(length<=currentEndIndex){
                    Log.i(ObletoConfig.log_tag,log.substring(currentStartIndex,length));
                    return;
                }else {
                    Log.i(ObletoConfig.log_tag,log.substring(currentStartIndex,currentEndIndex));
                    currentStartIndex = currentEndIndex;
                    currentEndIndex += maxChunkLength;
                }
            }
        }
    }

    public static void error(String log){
        if(ObletoConfig.debug){
            Log.e(ObletoConfig.log_tag,log);
        }
    }

    public static void warn(String log){
        if(ObletoConfig.debug){
            Log.w(ObletoConfig.log_tag,log);
        }
    }

    public static void debug(String log){
        if(ObletoConfig.debug){
            Log.d(ObletoConfig.log_tag,log);
        }
    }

    public static void verbose(String log){
        if(ObletoConfig.debug){
            Log.v(ObletoConfig.log_tag,log);
        }
    }

    /**
     * The tag argument is ignored; every overload logs under ObletoConfig.log_tag.
     */
    public static void info(String tag,String log){
        if(ObletoConfig.debug){
            Log.i(ObletoConfig.log_tag,log);
        }
    }

    public static void debug(String tag,String log){
        if(ObletoConfig.debug){
            Log.d(ObletoConfig.log_tag,log);
        }
    }

    public static void error(String tag,String log){
        if(ObletoConfig.debug){
            Log.e(ObletoConfig.log_tag,log);
        }
    }

    public static void verbose(String tag,String log){
        if(ObletoConfig.debug){
            Log.v(ObletoConfig.log_tag,log);
        }
    }

    public static void warn(String tag,String log){
        if(ObletoConfig.debug){
            Log.w(ObletoConfig.log_tag,log);
        }
    }
}

/*
 * Reads the device's network usage from NetworkStatsManager for caller-chosen time windows, in
 * epoch milliseconds. getTodayStart and getYesterdayStart give local-midnight boundaries for those
 * windows. The two total methods sum received and sent bytes of a whole-device summary for mobile
 * or Wi-Fi. The two fill methods add per-uid bytes into matching TrafficBean entries.
 * getSubscriberId picks the subscriber argument each query passes. Any query failure gives zero
 * traffic, or leaves the beans unchanged.
 */
package com.garrilix.wifi.v.sample.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.garrilix.wifi.v.sample.bean.TrafficBean;

import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class TrafficStatsHelper {

    /**
     * Shared by every query method; a null manager throws inside the try blocks, so the totals
     * return 0 and the fill methods return early.
     */
    public NetworkStatsManager statsManager;

    public TrafficStatsHelper(NetworkStatsManager statManager) {
        this.statsManager = statManager;
    }

    /**
     * 获取今天零点的时间
     * @return 今天零点的毫秒数
     */
    public static long getTodayStart() {
        // Uses the default time zone; called at 15:30 it returns 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取昨天零点的时间
     * @return 昨天零点的毫秒数
     */
    public static long getYesterdayStart() {
        Calendar calendar = Calendar.getInstance();
        // The day is moved back first, so the clearing below yields yesterday's midnight, even
        // across a month boundary.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    /**
     * 获取移动网络总流量
     *
     * @param context
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 查询失败时返回0
     */
    public long getMobileTotal(Context context, long startTime, long endTime) {
        NetworkStats.Bucket bucket;
        try {
            // Both exceptions from the query and a failure inside getSubscriberId are caught here,
            // so a missing permission reads as zero usage.
            bucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context, ConnectivityManager.TYPE_MOBILE),
                    startTime, endTime);
        } catch (Exception e) {
            // 查询失败就直接按0流量计算
            return 0;
        }
        // Example: 3,000 bytes received plus 500 sent gives 3,500.
        return bucket.getRxBytes() + bucket.getTxBytes();
    }

    /**
     * 获取wifi总流量
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public long getWifiTotal(long startTime, long endTime) {
        NetworkStats.Bucket bucket;
        try {
            // Wi-Fi queries pass an empty subscriber id, matching what getSubscriberId returns for
            // non-mobile types.
            bucket = statsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
        } catch (Exception e) {
            //查询失败就直接按0流量计算
            return 0;
        }
        return bucket.getRxBytes() + bucket.getTxBytes();
    }

    /**
     * 获取subscriberId
     */
    public final String getSubscriberId(Context context, int networkType) {
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            // From Android Q on, the ANDROID_ID setting string is returned instead of a telephony
            // id, and no permission check is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                //移动网络
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE the empty id is returned instead of calling
                // getSubscriberId on the telephony service.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                return telephonyManager.getSubscriberId();
            }
        } else {
            //wifi
            return "";
        }
    }

    /**
     * Adds mobile bytes to each bean whose package uid matches a bucket uid, starting from the
     * bean's current value. Callers must zero the beans first if they want only this window's
     * usage.
     */
    public void fillMobileTraffic(Context context,long startTime,long endTime,List<TrafficBean> apps){
        NetworkStats.Bucket bucket = null;
        NetworkStats networkStats = null;

        try {
            networkStats = statsManager.querySummary(ConnectivityManager.TYPE_MOBILE,getSubscriberId(context,ConnectivityManager.TYPE_MOBILE),startTime,endTime);
        } catch (Exception e) {
            // 查询失败就直接按0流量计算
        }
        // A failed query leaves networkStats null, so the beans are left unchanged.
        if (networkStats == null) {
            return;
        }

        // One Bucket object is refilled on each pass, so its values are read before the next
        // getNextBucket call.
        bucket = new NetworkStats.Bucket();
        do {
            networkStats.getNextBucket(bucket);
            int uid = bucket.getUid();

            for ( TrafficBean app :apps){
                // The uid is resolved again for every bean in every bucket, so the work grows with
                // buckets times beans. Beans that share a uid each receive the same bytes.
                int packageUid = AppUidResolver.getPackageUid(context,app.getPackageName());
                if(packageUid == uid){
                    app.setMobileBytes(app.getMobileBytes() + bucket.getRxBytes() + bucket.getTxBytes());
                }
            }

        } while(networkStats.hasNextBucket());

        // Releases the query result once every bucket has been read.
        networkStats.close();
    }

    /**
     * Same accumulation as fillMobileTraffic, but for Wi-Fi bytes, using the empty Wi-Fi subscriber
     * id.
     */
    public void fillWifiTraffic(Context context,long startTime,long endTime,List<TrafficBean> apps){
        NetworkStats.Bucket bucket = null;
        NetworkStats networkStats = null;

        try {
            networkStats = statsManager.querySummary(ConnectivityManager.TYPE_WIFI,getSubscriberId(context,ConnectivityManager.TYPE_WIFI),startTime,endTime);

        } catch (Exception e) {
//查询失败就直接按0流量计算
        }
        if (networkStats == null) {
            return;
        }
        bucket = new NetworkStats.Bucket();
        do {
            // Several buckets can carry the same uid; their bytes are summed into one bean.
            networkStats.getNextBucket(bucket);
            int uid = bucket.getUid();

            for ( TrafficBean app :apps){
                int packageUid = AppUidResolver.getPackageUid(context,app.getPackageName());
                if(packageUid == uid){
                    app.setWifiBytes(app.getWifiBytes()+bucket.getRxBytes() + bucket.getTxBytes());
                }
            }

        } while(networkStats.hasNextBucket());

        networkStats.close();
    }
}

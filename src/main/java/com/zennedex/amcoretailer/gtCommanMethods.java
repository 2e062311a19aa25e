/*
 * Collects helpers shared by the activities: a blocking HTTP GET and POST that return the response
 * text, file downloads to external storage, string escaping and tag extraction, date formatting,
 * and network-state checks. connectLong is the GET path the screens' background tasks use. It
 * escapes spaces through replaceSpace and blanks out HTML replies, so callers see an empty string
 * instead of an error page. getData and getTag build simple tag-value extraction on top of
 * connectLong. The only instance state is the Context, which the connectivity checks need.
 */
package com.zennedex.amcoretailer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class gtCommanMethods {

    Context context = null;

    public gtCommanMethods(Context context) {
        this.context = context;
    }


    /**
     * Returns the text after the login-password phrase, but only when the message contains "one
     * time password"; otherwise it returns an empty string. The phrase searched for has two spaces
     * before "is" and must match exactly.
     */
    public String fetchOTP(String sMessage) {
        String sTemp = "";

        if (sMessage.contains("one time password")) {
            String sTemp1 = "password for login  is ";
            sMessage = sMessage.trim();
            sTemp = sMessage.substring(sMessage.indexOf(sTemp1) + sTemp1.length());
        }

        return sTemp;
    }

    /**
     * Rebuilds the text with every occurrence of ch replaced by sRepl. For example, ("a b", ' ',
     * "+") gives "a+b", and empty input returns an empty string.
     */
    public String replaceSpace(String sText, char ch, String sRepl) {
        String sConvertText = "";
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < sText.length(); i++) {

            if (sText.charAt(i) == ch) {
                sb.append(sRepl);
            } else {
                sb.append(sText.charAt(i));
            }
            sConvertText = sb.toString();
        }
        return sConvertText;
    }

    /**
     * Encodes only spaces as %20. Every other character, including an existing %, passes through
     * unchanged, so "a b%20" becomes "a%20b%20".
     */
    public String replaceSpace(String sText) {
        String sConvertText = "";
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < sText.length(); i++) {

            if (sText.charAt(i) == ' ') {
                sb.append("%20");
            } else {
                sb.append(sText.charAt(i));
            }
            sConvertText = sb.toString();
        }
        return sConvertText;
    }

    /**
     * Encodes only spaces and colons: "10:30 am" becomes "10%3A30%20am".
     */
    public String replaceAll(String sText) {
        String sConvertText = "";
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < sText.length(); i++) {

            if (sText.charAt(i) == ' ') {
                sb.append("%20");
            } else if (sText.charAt(i) == ':') {
                sb.append("%3A");
            } else {
                sb.append(sText.charAt(i));
            }
            sConvertText = sb.toString();
        }
        return sConvertText;
    }

    /**
     * Performs a blocking GET and returns the body decoded as UTF-8. It returns an empty string
     * when the request throws or when the body starts with one of the HTML prefixes checked below.
     */
    public String connectLong(String url) {

        org.apache.http.client.methods.HttpGet request;
        HttpResponse httpResponse;
        String sRes = "";
        DefaultHttpClient c = null;

        // Spaces must be escaped before HttpGet parses the string, because a raw space makes the
        // URI invalid and the call would throw.
        url = replaceSpace(url);

        // Query string may carry credentials, so only the path is logged
        System.out.println("API Get:-" + (url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url));

        try {


            org.apache.http.params.HttpParams httpParameters = new BasicHttpParams();

            c = new DefaultHttpClient(httpParameters);
            request = new org.apache.http.client.methods.HttpGet(url);
            httpResponse = c.execute(request);
            httpResponse.getStatusLine().getStatusCode();
            sRes = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");


        } catch (Exception e) {
        }


        // The HTTP status is not used to decide anything. Only bodies that look like HTML are
        // discarded, so a JSON error body still reaches the caller.
        if (sRes.startsWith("<HTML>") || sRes.startsWith("<!DOCTYPE HTML") || sRes.startsWith("<html>")) {
            sRes = "";
        }
        System.out.println("Response--" + sRes);
        return sRes;
    }

    /**
     * POSTs sData as a JSON body to sAPI and returns the reply decoded as ISO-8859-1. Like
     * connectLong, it gives an empty string on any exception or HTML reply. It relaxes the calling
     * thread's policy itself, and unlike connectLong it does not escape spaces in the URL.
     */
    public String writeData(String sAPI, String sData) {

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        String sRes = "";
        try {

            org.apache.http.params.HttpParams httpParameters = new BasicHttpParams();
            DefaultHttpClient c = new DefaultHttpClient(httpParameters);
            org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(sAPI);
            StringEntity se;
            se = new StringEntity(sData);
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");
            HttpResponse httpResponse = c.execute(httpPost);
            sRes = EntityUtils.toString(httpResponse.getEntity(), "iso-8859-1");


        } catch (Exception e) {
        }

        if (sRes.startsWith("<HTML>") || sRes.startsWith("<!DOCTYPE HTML") || sRes.startsWith("<html>")) {
            sRes = "";
        }
        return sRes;
    }

    /**
     * Every line, including the last, ends up followed by a single \n. A read error stops the loop
     * silently and returns whatever was read so far.
     */
    public static String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the BufferedReader.readLine()
		 * method. We iterate until the BufferedReader return null which means
		 * there's no more data to read. Each line will appended to a StringBuilder
		 * and returned as String.
		 */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /**
     * Returns the local date as a yyyyMMdd number, so two values compare in calendar order as
     * plain longs.
     */
    public long getCurrentDate() {
        SimpleDateFormat sCurrDate = new SimpleDateFormat("yyyyMMdd");

        long date = System.currentTimeMillis();

        return Long.parseLong(sCurrDate.format(date));
    }

    /**
     * Concatenates yyyyMMdd and HHmmss into a 14-digit long that orders chronologically. Both
     * parts are formatted from one timestamp, so they cannot straddle midnight.
     */
    public long getCurrentDateTime() {
        SimpleDateFormat sCurrDate = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sCurrTime = new SimpleDateFormat("HHmmss");


        long date = System.currentTimeMillis();

        return Long.parseLong(sCurrDate.format(date) + sCurrTime.format(date));
    }

    /**
     * Returns a readable form of the date and time, with two spaces between the date part and the
     * time part.
     */
    public String getCurrentDateTimeString() {
        SimpleDateFormat sCurrDate = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sCurrTime = new SimpleDateFormat("HH:mm:ss");


        long date = System.currentTimeMillis();

        return sCurrDate.format(date) + "  " + sCurrTime.format(date);
    }

    /**
     * Expects sDate as ddMMyyyy and sTime as HHmmss, both in digits. The month is reduced by one
     * because Calendar months start at zero. Milliseconds keep their value from getInstance, and
     * short or non-numeric input throws.
     */
    public long getDateTimeMiliSec(String sDate, String sTime) {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.DATE, Integer.parseInt(sDate.substring(0, 2)));
        cal.set(Calendar.MONTH, Integer.parseInt(sDate.substring(2, 4)) - 1);
        cal.set(Calendar.YEAR, Integer.parseInt(sDate.substring(4, 8)));

        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sTime.substring(0, 2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(sTime.substring(2, 4)));
        cal.set(Calendar.SECOND, Integer.parseInt(sTime.substring(4, 6)));

        return cal.getTimeInMillis();
    }

    /**
     * Downloads sURL into a "smrt" folder on external storage and returns the absolute path, or an
     * empty string on any exception. The file is named sID plus the text after the URL's last dot,
     * so ".../photo.jpg" with sID "42" is saved as 42.jpg.
     */
    public String sSaveImage(String sURL, String sID) {

        File fImageFile = null;
        try {
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);


            URL myFileUrl = new URL(sURL);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            int bufferSize = 1024;
            InputStream is = conn.getInputStream();
            File fPath = new File(Environment.getExternalStorageDirectory() + "/smrt");
            if (fPath.exists() == false) {
                fPath.mkdir();
            }
            fImageFile = new File(fPath, sID + "." + sURL.substring(sURL.lastIndexOf(".") + 1, sURL.length()));

            OutputStream output = new FileOutputStream(fImageFile);

            byte[] data = new byte[bufferSize];
            int count;
            try {
                // read returns -1 at the end of the stream, which ends the loop; a zero-length
                // read writes nothing.
                while ((count = is.read(data, 0, data.length)) >= 0) {
                    output.write(data, 0, count);

                }

            } finally {

                // The streams and the connection are closed even when a write fails, and the
                // exception then reaches the outer catch, which returns an empty string.
                output.close();
                is.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
        return fImageFile.getAbsolutePath();

    }

    /**
     * Follows the same download, naming and return rules as sSaveImage and writes to the same
     * folder. The same sID with the same extension therefore names the same file in either method.
     */
    public String sVideoFile(String sURL, String sID) {

        File fImageFile = null;
        try {
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
            android.os.StrictMode.setThreadPolicy(policy);


            URL myFileUrl = new URL(sURL);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            int bufferSize = 1024;
            InputStream is = conn.getInputStream();
            File fPath = new File(Environment.getExternalStorageDirectory() + "/smrt");
            if (fPath.exists() == false) {
                fPath.mkdir();
            }
            fImageFile = new File(fPath, sID + "." + sURL.substring(sURL.lastIndexOf(".") + 1, sURL.length()));

            OutputStream output = new FileOutputStream(fImageFile);

            byte[] data = new byte[bufferSize];
            int count;
            try {
                while ((count = is.read(data, 0, data.length)) >= 0) {
                    output.write(data, 0, count);

                }

            } finally {

                output.close();
                is.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
        return fImageFile.getAbsolutePath();

    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED. A null manager
     * or a null list gives false. isConnectingToInternet performs the identical check.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }

            }
        }
        return false;
    }

    /**
     * Pads day and month to two digits and keeps the year part as given. Input of six characters
     * or fewer returns an empty string. For example, "1-2-2013 10:00" loses the time, has its
     * dashes turned into slashes, and yields "01/02/2013".
     */
    public static String sD(String sText) {
        String sRet = "";
        if (sText.length() > 6) {
            //     01/1/2013

            if (sText.indexOf(' ') > 2) {
                sText = sText.substring(0, sText.indexOf(' '));
            }

            sText = sText.replace('-', '/');

            // Day and month are parsed as integers and then re-padded, so "1" and "01" both become
            // "01". A missing slash or a non-digit field throws instead of returning.
            int iD = Integer.parseInt(sText.substring(0, sText.indexOf('/')));
            sText = sText.substring(sText.indexOf('/') + 1);
            int iM = Integer.parseInt(sText.substring(0, sText.indexOf('/')));
            sText = sText.substring(sText.indexOf('/') + 1);


            StringBuffer sb = new StringBuffer();


            if (iD < 10) {
                sb.append("0" + iD + "/");
            } else {
                sb.append(iD + "/");
            }


            if (iM < 10) {
                sb.append("0" + iM + "/");
            } else {
                sb.append(iM + "/");
            }

            sb.append(sText);

            System.out.println("DATE:=" + sb.toString());

            sRet = sb.toString();
        }


        return sRet;
    }

    /*
    * Connect and get data
    * */
    public String getData(String sURL) {
        // Fetches through connectLong, then turns &lt; and &gt; back into angle brackets and
        // removes newlines, so escaped markup becomes plain tags on a single line.
        String sRes = "";
        sRes = connectLong(sURL);

        sRes = sRes.replace("&lt;", "<");
        sRes = sRes.replace("&gt;", ">");
        sRes = sRes.replace("\n", "");

        return sRes;
    }

    /*
    *   get data of tag
    * */
    public String getTag(String sText, String sTagName) {
        String sRes = "";
        try {
            // Returns the text between the first <name> and the next '<' after it, so "<id>7</id>"
            // with "id" gives "7". An exception from the substring bounds yields an empty string.
            sTagName = "<" + sTagName.trim() + ">";
            sRes = sText.substring(sText.indexOf(sTagName) + sTagName.length(), sText.indexOf("<", sText.indexOf(sTagName) + sTagName.length()));
        } catch (Exception e) {
        }
        return sRes;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }

            }
        }
        return false;
    }

}

package dg.lib.location;

import android.os.AsyncTask;

import dg.lib.util.BasicHelper;
import dg.lib.util.Logger;
import dg.lib.util.OnTimeout;
import dg.lib.util.TimeoutResult;
import dg.lib.util.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class GeoNames, Retrieves data about geo location/name from
 * http://www.geonames.org.
 */
public class GeoNames {
    /** The Constant EXCEPTION. (Error) */
    public static final int EXCEPTION = -1;
    /** The Constant CANCEL. (User cancel, Timeout) */
    public static final int CANCEL = 0;
    /** The Constant COMPLETED. */
    public static final int COMPLETED = 1;
    /** The Constant URL_SEARCH_CITIES. The url for search by city name */
    private static final String URL_SEARCH_CITIES = "http://api.geonames.org/search?q=%s&maxRows=10&username=YOUR_GEONAMES_USERNAME";
    /** The Constant URL_FIND_NEARBY. The url for search by geo location */
    private static final String URL_FIND_NEARBY = "http://api.geonames.org/findNearby?lat=%s&lng=%s&username=YOUR_GEONAMES_USERNAME";
    /** The thread. */
    private Thread thread;

    private volatile boolean stopped = false;

    /** The on result listener. */
    private OnResultListener onResultListener;

    /** The on timeout listener. */
    private OnTimeout onTimeoutListener;

    /**
     * The listener interface for receiving onResult events. The class that is
     * interested in processing a onResult event implements this interface, and
     * the object created with that class is registered with a component using
     * the component's {@link #setOnResultListener(OnResultListener)} method.
     * When the onResult event occurs, that object's appropriate method is
     * invoked.
     */
    public interface OnResultListener {
        /**
         * On result.
         *
         * @param state
         *            the state
         * @param geoNameItems
         *            the geo name items
         */
        void onResult(int state, ArrayList<GeoNameItem> geoNameItems);
    }

    /**
     * Sets the on result listener.
     *
     * @param onResultListener
     *            the new on result listener
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * Sets the on timeout listener.
     *
     * @param onTimeoutListener
     *            the new on timeout listener
     */
    public void setOnTimeoutListener(OnTimeout onTimeoutListener) {
        this.onTimeoutListener = onTimeoutListener;
    }

    /**
     * Search place by a specified city name (required)
     *
     * @param placeName
     *            the place name
     */
    public void search(String placeName) {
        sendRequest(String.format(URL_SEARCH_CITIES, encode(placeName)));
    }

    /** Encodes a value for use as a URL query parameter. */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value if UTF-8 is unavailable.
            return value;
        }
    }

    /**
     * Gets the name using the server side location service at
     * http://www.geonames.org.
     *
     * @param location
     *            the location
     */
    public void getName(Coordinates location) {
        sendRequest(String.format(URL_FIND_NEARBY, location.getLatitude(),
                location.getLongitude()));
    }

    /**
     * Runs the request on a new thread; results are delivered on that thread, not the caller's.
     */
    private synchronized void sendRequest(final String url) {
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    Logger.log("GeoNames.URL: %s", url);
                    // Spaces are turned into %20 here because the formatted URL may still contain
                    // them when a value was not encoded.
                    String content = BasicHelper.getContentFromUrl(url.replace(" ", "%20"));
                    ArrayList<GeoNameItem> geoNames = loadData(content);
                    // A result arriving after cancel or a declined timeout is dropped because
                    // stopped is already true.
                    if (!stopped) onResultListener.onResult(COMPLETED, geoNames);
                } catch (Exception e) {
                    if (!stopped) onResultListener.onResult(EXCEPTION, new ArrayList<GeoNameItem>());
                }
                // Marks the request done so a pending timeout check does not ask the timeout
                // listener; a newer request, such as one started from the listener, keeps its flag.
                synchronized (GeoNames.this) {
                    if (thread == this) stopped = true;
                }
            }
        };
        stopped = false;
        thread.start();
        if (onTimeoutListener != null) {
            initTimeoutTimer();
        }
    }

    /**
     * Cancels the operation.
     */
    public void cancel() {
        // Set before notifying so a late network result is not delivered after CANCEL.
        stopped = true;
        if (onResultListener != null) {

            onResultListener.onResult(CANCEL, new ArrayList<GeoNameItem>());
        }
    }

    /**
     * Load data from the XML string and converts it to GeoNameItem which will
     * be returned. The GeoNameItem class keeps the coordinate and city name
     *
     * @param data
     * @return the ArrayList<GeoNameItem>
     */
    private synchronized ArrayList<GeoNameItem> loadData(String data) {
        ArrayList<GeoNameItem> geoNames = new ArrayList<GeoNameItem>();
        // Any parse failure or a missing lat/lng tag throws and is reported by the caller as
        // EXCEPTION.
        Document doc = XmlUtil.getXmlFromString(data);

        doc.getDocumentElement().normalize();
        NodeList nodeList = doc.getElementsByTagName("geoname");

        // Only element nodes named geoname are turned into items; an empty response gives an empty
        // list.
        for (int temp = 0; temp < nodeList.getLength(); temp++) {
            Node nNode = nodeList.item(temp);

            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element elGeo = (Element) nNode;
                GeoNameItem geoName = new GeoNameItem();

                geoName.name = XmlUtil.getTagValue("name", elGeo);
                geoName.countryName = XmlUtil.getTagValue("countryName", elGeo);
                geoName.toponymName = XmlUtil.getTagValue("toponymName", elGeo);
                geoName.coordinates = new Coordinates(
                        Double.parseDouble(XmlUtil.getTagValue("lat", elGeo)),
                        Double.parseDouble(XmlUtil.getTagValue("lng", elGeo)));

                geoNames.add(geoName);
            }
        }
        return geoNames;
    }

    private void initTimeoutTimer() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Waits 20 seconds off the main thread; onPostExecute then runs on the main
                    // thread.
                    Thread.sleep(TimeoutResult.TIME_OUT);
                } catch (InterruptedException e) {

                }
                return null;
            }

            protected void onPostExecute(Void result) {
                if (!stopped) {
                    TimeoutResult r = new TimeoutResult(new TimeoutResult.OnResultListener() {

                        @Override
                        public void onResult(boolean wait) {
                            // The timeout listener decides: not waiting cancels, waiting starts
                            // another 20 second timer.
                            if (!wait) {
                                GeoNames.this.cancel();
                            } else {
                                initTimeoutTimer();
                            }
                        }
                    });
                    onTimeoutListener.onTimeout(r);
                }
            };
        }.execute();
    }
}

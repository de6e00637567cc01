package cz.quavinor.antelli.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads pages for the services. Cookies are kept between calls, e.g. the cookie that selects
 * a site's mobile version.
 */
public class HttpClientAntelli {

    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0 Mobile Safari/537.36";

    private static HttpClientAntelli instance;

    private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private HttpClientAntelli() {
        // HttpURLConnection stores and sends cookies through the default handler.
        if (CookieHandler.getDefault() == null)
            CookieHandler.setDefault(cookieManager);
    }

    public static synchronized HttpClientAntelli getInstance() {
        if (instance == null)
            instance = new HttpClientAntelli();

        return instance;
    }

    /**
     * GETs the page at url and decodes it with the given charset; null when the server does not
     * answer with a 2xx status.
     */
    public String getSource(String url, String charset) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("User-Agent", USER_AGENT);

            int status = connection.getResponseCode();
            if (status < 200 || status >= 300)
                return null;

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();

            return new String(out.toByteArray(), charset);
        } finally {
            connection.disconnect();
        }
    }
}

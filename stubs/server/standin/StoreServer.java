/*
 * Stand-in for the app store's servers, for the tests and runs: a small HTTP server on loopback
 * (port 0). It plays the pay server (a billing stand-in: an order is unpaid until the caller's
 * own markPaid) and the APK host (every other GET serves a file from the folder it is given).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class StoreServer {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PARTNER_ID = "1900000109";

    /** The parameters of the last request to each path. */
    public final Map<String, Map<String, String>> requests = new ConcurrentHashMap<>();
    /** Order id to its amount in yuan. */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Order id to the prepay id of its WeChat order. */
    public final Map<String, String> prepayIds = new ConcurrentHashMap<>();
    /** While set, requests are taken but not answered until it is counted down. */
    public volatile CountDownLatch hold;
    /** Milliseconds that the last byte of an answer is held back after the rest, as on a slow network. */
    public volatile long lastByteDelay;
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicInteger lastOrder = new AtomicInteger(1000);
    private final File folder;
    private final HttpServer server;

    public StoreServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        requests.put(path, params);
        try {
            if (hold != null) {
                hold.await();
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        JSONObject answer = new JSONObject();
        switch (path) {
            case "customer/get/orderId.do":
                if (empty(params.get("token"))) {
                    answer.put("state", 0);
                } else if (empty(params.get("txnAmt")) || empty(params.get("goodsMapStr"))) {
                    answer.put("state", -1);
                } else {
                    String orderId = "XC" + lastOrder.incrementAndGet();
                    orders.put(orderId, params.get("txnAmt"));
                    answer.put("state", 1);
                    answer.put("orderId", orderId);
                }
                break;
            case "weixin/pay/unifiedOrder.do":
                JSONObject info = empty(params.get("paramts")) ? new JSONObject() : JSON.parseObject(params.get("paramts"));
                String orderId = info.getString("out_trade_no");
                if (empty(params.get("token"))) {
                    answer.put("state", -2);
                } else if (orderId == null || !orders.containsKey(orderId)) {
                    answer.put("state", 0);
                } else {
                    answer.put("state", 1);
                    answer.put("orderInfo", weChatOrder(orderId).toJSONString());
                }
                break;
            case "weixin/pay/query/order.do":
                if (paid.contains(String.valueOf(params.get("out_trade_no")))) {
                    answer.put("state", 1);
                } else {
                    answer.put("state", 0);
                    answer.put("err_code", "NOTPAY");
                    answer.put("err_msg", "订单未支付");
                }
                break;
            default:
                File file = new File(folder, path);
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject weChatOrder(String orderId) {
        JSONObject order = new JSONObject(true);
        order.put("appid", APP_ID);
        order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        order.put("package", "Sign=WXPay");
        order.put("partnerid", PARTNER_ID);
        prepayIds.put(orderId, "wx" + md5(orderId + orders.get(orderId)).substring(0, 24));
        order.put("prepayid", prepayIds.get(orderId));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> entry : order.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Signs the fields, which are inserted in sorted order, with no key appended. WeChat Pay's
        // own signature appends &key= and the merchant key before the uppercase MD5.
        order.put("sign", md5(signed.toString()).toUpperCase());
        order.put("packageValue", order.remove("package"));
        return order;
    }

    private void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int rest = Math.max(0, body.length - 1);
            out.write(body, 0, rest);
            out.flush();
            Thread.sleep(lastByteDelay);
            out.write(body, rest, body.length - rest);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void decode(String query, Map<String, String> into) throws IOException {
        if (empty(query)) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}

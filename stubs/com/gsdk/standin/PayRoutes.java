// Part of the game server stand-in (not rebuilt): the pay paths, the game server's goods,
// orders and minors' limits, and the pay platform's (pipo) order, receipt and query paths, each
// answered from the request and the orders kept here. See stubs/SERVER.md "### Pay".
package com.gsdk.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An order is created by the game server for a product of the catalogue (its amount is the
 * product's price), opened on the pay platform with the game server's signature, paid by a
 * receipt whose Play token the billing stand-in issued for it (else refused, and the order
 * fails), and queried for the state that left.
 */
class PayRoutes {
    /** The catalogue of each pay channel: product id, name, price in hundredths of a dollar, goods type (3 = subscription). */
    private static final Map<String, Object[][]> CATALOGUES = Map.of("bsdkintl", new Object[][]{
            {"coins_60", "60 coins", 99L, 1},
            {"coins_300", "300 coins", 499L, 1},
            {"vip_month", "VIP month", 999L, 3},
    });
    private static final String MERCHANT_ID = "gsdk-merchant";

    static final class Order {
        final String orderId;
        final String productId;
        final long amount;
        final String sdkOpenId;
        final String serverId;
        volatile String state = "Created";

        Order(String orderId, String productId, long amount, String sdkOpenId, String serverId) {
            this.orderId = orderId;
            this.productId = productId;
            this.amount = amount;
            this.sdkOpenId = sdkOpenId;
            this.serverId = serverId;
        }
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** purchase token -> the order it paid */
    private final Map<String, String> usedTokens = new ConcurrentHashMap<>();
    private final Map<String, String> minorLimits = new ConcurrentHashMap<>();
    private final AtomicLong orderCount = new AtomicLong();

    void register(GameServerStandIn server) {
        server.route("GET", "/gsdk/payment/goods", (exchange, query, body) -> goods(query));
        server.route("GET", "/gsdk/payment/products", (exchange, query, body) -> products(query));
        server.route("POST", "/gsdk/payment/order", (exchange, query, body) -> createOrder(form(body)));
        server.route("GET", "/gsdk/payment/minors", (exchange, query, body) -> minors(query, false));
        server.route("POST", "/gsdk/payment/minors", (exchange, query, body) -> minors(form(body), true));
        server.route("POST", "/pipo/trade/v1", (exchange, query, body) -> trade(form(body)));
        server.route("POST", "/pipo/inner/receipt/v1", (exchange, query, body) -> receipt(form(body)));
        server.route("POST", "/pipo/inner/subscription/upload_token/v1", (exchange, query, body) -> receipt(form(body)));
        server.route("POST", "/pipo/inner/order/query/v1", (exchange, query, body) -> queryOrder(form(body)));
        server.route("POST", "/pipo/inner/subscription/query/v1", (exchange, query, body) -> queryOrder(form(body)));
    }

    private static Map<String, String> form(byte[] body) {
        return GameServerStandIn.parseQuery(new String(body, StandardCharsets.UTF_8));
    }

    private static JsonObject answer(int code, String message) {
        JsonObject answer = GameServerStandIn.success();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** The channel's catalogue; a channel the server has none for sells nothing. */
    private static Object[][] catalogue(String channel) {
        return CATALOGUES.getOrDefault(String.valueOf(channel), new Object[0][]);
    }

    private static Object[] product(String channel, String productId) {
        for (Object[] product : catalogue(channel)) {
            if (product[0].equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /** A product as the asking app's (its aid, when the request names one). */
    private static JsonObject productJson(Object[] product, String aid) {
        JsonObject json = new JsonObject();
        if (aid != null) {
            json.addProperty("aid", aid);
        }
        json.addProperty("product_id", (String) product[0]);
        json.addProperty("product_name", (String) product[1]);
        json.addProperty("price", (Long) product[2]);
        json.addProperty("price_desc", String.format("$%d.%02d", (Long) product[2] / 100, (Long) product[2] % 100));
        json.addProperty("currency_type", "USD");
        json.addProperty("goods_type", (Integer) product[3]);
        json.addProperty("status", 1);
        return json;
    }

    private static String require(Map<String, String> params, String... keys) throws GameServerStandIn.BadRequest {
        for (String key : keys) {
            if (params.getOrDefault(key, "").isEmpty()) {
                throw new GameServerStandIn.BadRequest(key + " is required");
            }
        }
        return params.get(keys[0]);
    }

    /** The channel's catalogue as goods for the role, with its accumulated spend on the server (its paid orders). */
    private JsonObject goods(Map<String, String> query) throws GameServerStandIn.BadRequest {
        require(query, "sdk_open_id", "server_id", "role_id");
        JsonArray goods = new JsonArray();
        for (Object[] product : catalogue(query.get("channel_id"))) {
            goods.add(productJson(product, query.get("aid")));
        }
        long spent = 0;
        for (Order order : orders.values()) {
            if ("Success".equals(order.state) && order.sdkOpenId.equals(query.get("sdk_open_id"))
                    && order.serverId.equals(query.get("server_id"))) {
                spent += order.amount;
            }
        }
        JsonObject accumulation = new JsonObject();
        accumulation.addProperty("activity_id", 1);
        accumulation.addProperty("current_sum", spent);
        accumulation.addProperty("gift", "coins");
        JsonArray accumulations = new JsonArray();
        accumulations.add(accumulation);
        JsonObject data = new JsonObject();
        data.add("goods", goods);
        data.add("accumulations", accumulations);
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject products(Map<String, String> query) throws GameServerStandIn.BadRequest {
        JsonArray products = new JsonArray();
        for (Object[] product : catalogue(require(query, "channel_id"))) {
            products.add(productJson(product, query.get("aid")));
        }
        JsonObject answer = answer(0, "success");
        answer.add("products", products);
        return answer;
    }

    /** The game server's signature of an order for the pay platform. */
    private static String sign(String merchantId, String timestamp, String bizContent) {
        return PlayReceipts.hmac("sign|" + merchantId + "|" + timestamp + "|" + bizContent);
    }

    /** A new order for a product of the channel's catalogue: {code, message, data: base64 of the signed order}. */
    private JsonObject createOrder(Map<String, String> form) throws GameServerStandIn.BadRequest {
        require(form, "product_id", "sdk_open_id", "server_id", "role_id");
        Object[] product = product(form.get("channel_id"), form.get("product_id"));
        if (product == null) {
            return answer(-2008, "unknown product " + form.get("product_id"));
        }
        String orderId = "GO" + GameServerStandIn.idFrom(form.get("sdk_open_id") + "|" + orderCount.incrementAndGet());
        Order order = new Order(orderId, (String) product[0], (Long) product[2], form.get("sdk_open_id"), form.get("server_id"));
        orders.put(orderId, order);
        JsonObject goodsDetail = new JsonObject();
        goodsDetail.addProperty("product_id", order.productId);
        JsonObject biz = new JsonObject();
        biz.addProperty("order_id", orderId);
        biz.addProperty("amount_value", String.format("%d.%02d", order.amount / 100, order.amount % 100));
        biz.addProperty("goods_detail", goodsDetail.toString());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject signed = new JsonObject();
        signed.addProperty("merchant_id", MERCHANT_ID);
        signed.addProperty("timestamp", Long.parseLong(timestamp));
        signed.addProperty("biz_content", biz.toString());
        signed.addProperty("sign", sign(MERCHANT_ID, timestamp, biz.toString()));
        JsonObject answer = answer(0, "success");
        answer.addProperty("data", Base64.getEncoder().encodeToString(signed.toString().getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    private JsonObject minors(Map<String, String> params, boolean set) throws GameServerStandIn.BadRequest {
        require(params, "country", "server_id");
        String key = params.get("country") + "|" + params.getOrDefault("sdk_open_id", "") + "|" + params.get("server_id");
        if (set) {
            minorLimits.put(key, require(params, "content"));
        }
        JsonObject answer = answer(0, "success");
        answer.addProperty("data", minorLimits.getOrDefault(key, ""));
        return answer;
    }

    private static JsonObject biz(Map<String, String> form) throws GameServerStandIn.BadRequest {
        try {
            return JsonParser.parseString(require(form, "biz_content")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new GameServerStandIn.BadRequest("biz_content must be a JSON object");
        }
    }

    /** Opens a game server order on the pay platform; its signature must be the game server's. */
    private JsonObject trade(Map<String, String> form) throws GameServerStandIn.BadRequest {
        require(form, "merchant_id", "timestamp", "sign");
        String orderId = GameServerStandIn.text(biz(form), "order_id");
        Order order = orders.get(orderId);
        if (!sign(form.get("merchant_id"), form.get("timestamp"), form.get("biz_content")).equals(form.get("sign"))) {
            return answer(2012, "sign does not match the order");
        }
        if (order == null) {
            return answer(2013, "order not found");
        }
        if ("Created".equals(order.state)) {
            order.state = "Processing";
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }

    /**
     * Checks a receipt: the purchase must be for the order's product, made for this order (or,
     * as a pre-registration reward, for none), with the token that the billing stand-in issued
     * for it, and not used for another order. The order is paid, or fails.
     */
    private JsonObject receipt(Map<String, String> form) throws GameServerStandIn.BadRequest {
        JsonObject biz = biz(form);
        Order order = orders.get(GameServerStandIn.text(biz, "order_id"));
        if (order == null || "Created".equals(order.state)) {
            return answer(2013, "order not found on the pay platform");
        }
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(GameServerStandIn.text(biz, "token")).getAsJsonObject();
        } catch (RuntimeException e) {
            order.state = "Failed";
            return answer(2051, "receipt is not a purchase");
        }
        String productId = GameServerStandIn.text(purchase, "productId");
        String accountId = GameServerStandIn.text(purchase, "obfuscatedAccountId");
        String token = GameServerStandIn.text(purchase, "purchaseToken");
        boolean forOrder = accountId.isEmpty() || accountId.endsWith("|" + order.orderId);
        boolean issued = token.equals(PlayReceipts.token(productId, accountId, GameServerStandIn.text(purchase, "orderId")));
        boolean genuine = issued && forOrder && productId.equals(order.productId);
        String paidOrder = genuine ? usedTokens.putIfAbsent(token, order.orderId) : null;
        if (!genuine || (paidOrder != null && !paidOrder.equals(order.orderId))) {
            if (!"Success".equals(order.state)) {
                order.state = "Failed";
            }
            return answer(2051, "receipt refused");
        }
        order.state = "Success";
        return answer(0, "success");
    }

    private JsonObject queryOrder(Map<String, String> form) throws GameServerStandIn.BadRequest {
        String orderId = GameServerStandIn.text(biz(form), "order_id");
        Order order = orders.get(orderId);
        if (order == null) {
            return answer(2013, "order not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("order_state", order.state);
        JsonObject answer = answer(0, "success");
        answer.add("data", data);
        return answer;
    }
}

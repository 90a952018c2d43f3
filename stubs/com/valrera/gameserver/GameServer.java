/* Stand-in for the game's server, which can't be had here: a small HTTP server on this machine that
 * answers every action the SDK posts, each answer computed from the request and its own state
 * (balance, withdraw items and their residue, records). */
package com.valrera.gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves the SDK's posted actions over HTTP on localhost. The single handler reads the body as
 * JSON, turning an empty body into an empty object, and takes the action from the path with its
 * leading slashes stripped, then passes both to the synchronized answer method. While down is set,
 * each request is counted in refused and gets 503 with no body; an action that answer does not
 * know gets 404; anything else gets 200 with the JSON. Draws add cash rewards to balance.
 * Withdrawals need a non-empty blackBox and a known item, take the amount from balance unless
 * types is 14, lower residue for type 1 items and append a record.
 */
public class GameServer {
    /**
     * The port of the manifest's XSBUSI_SERVER setting.
     */
    public static final int PORT = 18181;

    public final JSONObject initConfig = JSON.parseObject("{mediation:0,fruitTipShowTime:5,fruitTipIntervalTime:30,"
            + "luckyDrawRules:[{times:[1,3],startScore:100},{times:[4,-1],startScore:200}],warningDiffAmount:1,"
            + "withdrawMode:1,withdrawLimit:3,withdrawSecondLimit:5,antiMode:false}");
    /**
     * The draw pool: draw n gets entry (n - 1) modulo its size.
     */
    public final JSONArray rewards = JSON.parseArray("[{rewardId:1,rewardType:1,rewardValue:'0.5'},"
            + "{rewardId:2,rewardType:2,rewardValue:'5'},{rewardId:3,rewardType:1,rewardValue:'1'}]");
    public final JSONArray items = JSON.parseArray("[{id:1,type:1,balance:'0.3',residue:1,daysUp:1,daysLogin:1,totalDdays:0,totalLevel:0,tipBar1:'新人专享，每日1次'},"
            + "{id:2,type:2,balance:'1',residue:-1,daysUp:0,daysLogin:1,totalDdays:1,totalLevel:0,tipBar1:'余额满1元可提现'},"
            + "{id:3,type:2,balance:'300',residue:-1,daysUp:0,daysLogin:1,totalDdays:7,totalLevel:30,tipBar1:'累计登录7天且等级达到30级可提现'}]");
    public final JSONArray records = new JSONArray();
    public BigDecimal balance = BigDecimal.ZERO;
    public int level = 1;
    public int drawLimit = 20;
    /**
     * While true every request is answered with HTTP 503.
     */
    public volatile boolean down;
    /**
     * How many requests were refused while down.
     */
    public volatile int refused;

    private HttpServer httpServer;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new GameServer().start(port);
        System.out.println("game server listening on http://localhost:" + port + "/");
    }

    public void start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        httpServer.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject params = request.isEmpty() ? new JSONObject() : JSON.parseObject(request);
            String action = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (down) {
                refused++;
            }
            JSONObject answer = down ? null : answer(action, params);
            byte[] body = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(down ? 503 : answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    synchronized JSONObject answer(String action, JSONObject params) {
        switch (action) {
            case "xigua/initConfig/v1":
                return ok("success", initConfig);
            case "dtbsf/configs/v2":
                JSONObject luckDrawConfig = new JSONObject();
                luckDrawConfig.put("rewards", rewards);
                luckDrawConfig.put("rewardLuckDrawCfg", new JSONObject().fluentPut("drawLimit", drawLimit));
                return ok("success", luckDrawConfig);
            case "xigua/receive/v1":
                return luckDraw(params.getIntValue("rewardCount"));
            case "xigua/rewardExplain/v1":
                JSONObject withdrawConfig = new JSONObject();
                withdrawConfig.put("level", level);
                withdrawConfig.put("tipBarList", new String[]{"提现1-3个工作日到账", "每日提现次数有限"});
                withdrawConfig.put("withdrawConfigs", items);
                return ok("success", withdrawConfig);
            case "withdraw":
                return withdraw(params);
            case "withdraw/list":
                int maxId = params.getIntValue("maxId");
                JSONArray page = new JSONArray();
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (maxId == 0 || records.getJSONObject(i).getIntValue("id") < maxId) {
                        page.add(records.get(i));
                    }
                }
                return ok("success", page);
            default:
                return null;
        }
    }

    private JSONObject luckDraw(int rewardCount) {
        if (rewardCount < 1) {
            return error("100001", "参数错误");
        }
        if (rewardCount > drawLimit) {
            return error("100030", "今日抽奖次数已用完");
        }
        if (rewards.isEmpty()) {
            return ok("奖池已空", null);
        }
        JSONObject reward = (JSONObject) rewards.getJSONObject((rewardCount - 1) % rewards.size()).clone();
        if (reward.getIntValue("rewardType") == 1) {
            balance = balance.add(reward.getBigDecimal("rewardValue"));
        }
        reward.put("balance", balance.toPlainString());
        return ok("success", reward);
    }

    private JSONObject withdraw(JSONObject params) {
        if (params.getString("blackBox") == null || params.getString("blackBox").isEmpty()) {
            return error("100002", "设备环境异常");
        }
        JSONObject item = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("id") == params.getIntValue("n")) {
                item = items.getJSONObject(i);
            }
        }
        if (item == null) {
            return error("100003", "提现额度不存在");
        }
        if (item.getIntValue("type") == 1 && item.getIntValue("residue") <= 0) {
            return error("100008", "今日已提现，明日再来");
        }
        BigDecimal amount = item.getBigDecimal("balance");
        // Types 14 is the new-user gift, paid without touching the balance.
        boolean gift = params.getIntValue("types") == 14;
        if (!gift && balance.compareTo(amount) < 0) {
            return error("100010", "余额不足");
        }
        if (!gift) {
            balance = balance.subtract(amount);
        }
        if (item.getIntValue("type") == 1) {
            item.put("residue", item.getIntValue("residue") - 1);
        }
        JSONObject record = new JSONObject();
        record.put("id", records.size() + 1);
        record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        record.put("amount", amount.toPlainString());
        record.put("msg", gift ? "提现成功" : "审核中");
        record.put("info", gift ? "已到账微信零钱" : "提现申请已提交，预计1-3个工作日到账");
        record.put("status", gift ? 4 : 0);
        records.add(record);
        return ok("提现申请成功", new JSONObject().fluentPut("balance", balance.toPlainString()));
    }

    private static JSONObject ok(String msg, Object data) {
        return new JSONObject().fluentPut("code", "0").fluentPut("msg", msg).fluentPut("data", data);
    }

    private static JSONObject error(String code, String msg) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg);
    }
}

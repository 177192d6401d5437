// Backend stand-in (stubs/server): the truck market endpoints of the app's backend (community
// page, new and used trucks, favourites, booking, offers, reports, a driver's own used-truck sale).
package com.obdario.yhhd.server;

import static com.obdario.yhhd.server.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Trucks live in "mallTrucks" shaped like TruckWebInfo (type 1 new, 2 used), with the server-only
 * "sellerId" on trucks a driver published; favourites, bookings and reports are rows of
 * userId + goodsNo. Image paths without a scheme are served from the object storage.
 */
final class MallApi {
    private static final String USED = "mall/second_hand_truck/";

    private MallApi() {
    }

    static void register(final Backend b) {
        b.route("GET", "mall/index", r -> {
            JsonObject d = r.driver();
            JsonObject mall = b.db.getAsJsonObject("mall");
            JsonObject result = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement e : mall.getAsJsonArray("banners")) {
                JsonObject banner = e.getAsJsonObject().deepCopy();
                banner.addProperty("imageUrl", url(b, banner.get("imageUrl").getAsString()));
                banners.add(banner);
            }
            result.add("bannerList", banners);
            JsonArray menus = mall.getAsJsonArray("menus").deepCopy();
            for (JsonElement e : menus) {
                JsonObject menu = e.getAsJsonObject();
                menu.addProperty("menuLogo", url(b, menu.get("menuLogo").getAsString()));
            }
            result.add("menuList", menus);
            JsonArray trucks = new JsonArray();
            for (JsonElement e : onSale(b, 0, r.param("cityName"))) {
                if (trucks.size() < mall.get("indexSize").getAsInt()) {
                    trucks.add(card(b, d, e.getAsJsonObject()));
                }
            }
            result.add("truckItemVOList", trucks);
            return result;
        });
        b.route("GET", "mall/trucks/list", r -> {
            JsonObject d = r.driver();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : onSale(b, r.intParam("type", 0), null)) {
                rows.add(card(b, d, e.getAsJsonObject()));
            }
            return r.page(rows);
        });
        b.route("GET", "mall/buyer/collect", r -> {
            JsonObject d = r.driver();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : b.table("mallCollects")) {
                JsonObject truck = b.find("mallTrucks", "goodsNo", e.getAsJsonObject().get("goodsNo").getAsString());
                if (mine(e, d) && truck != null) {
                    rows.add(card(b, d, truck));
                }
            }
            return r.page(rows);
        });
        b.route("POST", "mall/buyer/collect", r -> {
            JsonObject d = r.driver();
            truck(b, r.param("goodsNo"));
            if (row(b, "mallCollects", d, r.param("goodsNo")) != null) {
                throw new ApiError("已经收藏过了");
            }
            b.table("mallCollects").add(newRow(d, r.param("goodsNo")));
            r.msg("收藏成功");
            return null;
        });
        b.route("DELETE", "mall/buyer/collect", r -> {
            JsonObject row = row(b, "mallCollects", r.driver(), r.param("goodsNo"));
            if (row == null) {
                throw new ApiError("没有收藏该车辆");
            }
            b.table("mallCollects").remove(row);
            r.msg("已取消收藏");
            return null;
        });
        b.route("POST", "mall/new_truck/book/{goodsNo}", r -> {
            JsonObject d = r.driver();
            JsonObject truck = truck(b, r.var("goodsNo"));
            String mobile = r.param("mobile");
            if (truck.get("type").getAsInt() != 1) {
                throw new ApiError("只有新车可以预约");
            }
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new ApiError("请输入正确的手机号码");
            }
            if (row(b, "mallBookings", d, r.var("goodsNo")) != null) {
                throw new ApiError("您已经预约过该车辆");
            }
            JsonObject booking = newRow(d, r.var("goodsNo"));
            booking.addProperty("mobile", mobile);
            b.table("mallBookings").add(booking);
            r.msg("预约成功，稍后会有专人与您联系");
            return null;
        });
        b.route("GET", USED + "buyer/suggestprice", r -> {
            r.driver();
            int price = used(b, r.param("goodsNo")).getAsJsonObject("secondHandTruckInfo").get("sellPrice").getAsInt();
            StringBuilder range = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                // six steps from 85% of the asking price up to the asking price, in whole thousands
                range.append(i == 0 ? "" : ";").append((price * (85 + 3 * i) / 100) / 1000 * 1000);
            }
            JsonObject suggest = new JsonObject();
            suggest.addProperty("priceRange", range.toString());
            return suggest;
        });
        b.route("POST", USED + "buyer/offer", r -> {
            JsonObject d = r.driver();
            JsonObject truck = used(b, r.param("goodsNo"));
            int price = r.intParam("price", 0);
            if (d.get("userId").getAsString().equals(str(truck, "sellerId"))) {
                throw new ApiError("不能对自己发布的车辆出价");
            }
            if (price <= 0) {
                throw new ApiError("请出一个合理的价格");
            }
            JsonArray offers = truck.getAsJsonObject("secondHandTruckInfo").getAsJsonArray("offerPriceInfos");
            for (JsonElement e : offers) {
                if (e.getAsJsonObject().get("buyerId").getAsString().equals(d.get("userId").getAsString())) {
                    offers.remove(e);
                    break;
                }
            }
            JsonObject offer = new JsonObject();
            offer.add("buyerId", d.get("userId"));
            offer.add("buyerName", d.get("realName"));
            offer.add("buyerMobile", d.get("userName"));
            offer.addProperty("offerPrice", price);
            offers.add(offer);
            r.msg("出价成功");
            return null;
        });
        b.route("POST", USED + "buyer/report", r -> {
            JsonObject d = r.driver();
            used(b, r.param("goodsNo"));
            if (row(b, "mallReports", d, r.param("goodsNo")) != null) {
                throw new ApiError("您已经举报过该车源");
            }
            b.table("mallReports").add(newRow(d, r.param("goodsNo")));
            r.msg("举报成功，我们会尽快核实");
            return null;
        });
        b.route("GET", USED + "buyer/transdetail/{goodsNo}", r -> {
            JsonObject t = used(b, r.var("goodsNo"));
            return info(b, t, r.driver().get("userId").getAsString().equals(str(t, "sellerId")));
        });
        b.route("GET", USED + "seller/transdetail", r -> {
            JsonObject own = b.find("mallTrucks", "sellerId", r.driver().get("userId").getAsString());
            if (own == null) {
                return null;
            }
            JsonObject card = card(b, r.driver(), own);
            card.add("offerPriceInfos", info(b, own, true).get("offerPriceInfos"));
            return card;
        });
        b.route("POST", USED + "seller/publish", r -> {
            JsonObject d = r.driver();
            if (b.find("mallTrucks", "sellerId", d.get("userId").getAsString()) != null) {
                throw new ApiError("您已发布过二手车，请先删除后再发布");
            }
            JsonObject info = form(r);
            String goodsNo = String.valueOf(nextNo(b));
            JsonObject truck = new JsonObject();
            truck.addProperty("goodsNo", goodsNo);
            truck.addProperty("type", 2);
            truck.add("sellerId", d.get("userId"));
            truck.addProperty("tag", "个人车源");
            truck.addProperty("linkMobile", b.db.getAsJsonObject("mall").get("linkMobile").getAsString());
            truck.addProperty("detailLink", "second/" + goodsNo + ".html");
            truck.addProperty("shareLink", "share/" + goodsNo + ".html");
            truck.addProperty("status", 0);
            truck.addProperty("statusStr", "");
            info.add("offerPriceInfos", new JsonArray());
            describe(truck, info, goodsNo);
            b.table("mallTrucks").add(truck);
            r.msg("发布成功");
            return null;
        });
        b.route("POST", USED + "seller/{goodsNo}", r -> {
            JsonObject truck = own(b, r);
            JsonObject info = form(r);
            info.add("offerPriceInfos", truck.getAsJsonObject("secondHandTruckInfo").get("offerPriceInfos"));
            describe(truck, info, truck.get("goodsNo").getAsString());
            r.msg("修改成功");
            return null;
        });
        b.route("DELETE", USED + "seller/{goodsNo}", r -> {
            JsonObject truck = own(b, r);
            b.table("mallTrucks").remove(truck);
            for (String t : new String[]{"mallCollects", "mallReports"}) {
                JsonArray rows = b.table(t);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (truck.get("goodsNo").equals(rows.get(i).getAsJsonObject().get("goodsNo"))) {
                        rows.remove(i);
                    }
                }
            }
            r.msg("删除成功");
            return null;
        });
    }

    /** Unsold trucks of a type (0: all), those in the given city first. */
    private static List<JsonElement> onSale(Backend b, int type, String city) {
        List<JsonElement> rows = new ArrayList<>();
        int local = 0;
        for (JsonElement e : b.table("mallTrucks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("status").getAsInt() == 0 && (type == 0 || t.get("type").getAsInt() == type)) {
                boolean inCity = city != null && !city.isEmpty() && t.has("secondHandTruckInfo")
                        && city.equals(str(t.getAsJsonObject("secondHandTruckInfo"), "city"));
                rows.add(inCity ? local++ : rows.size(), t);
            }
        }
        return rows;
    }

    /** A truck as a list card for this driver: its keep state, images from the storage, no offers. */
    private static JsonObject card(Backend b, JsonObject d, JsonObject t) {
        JsonObject card = t.deepCopy();
        card.remove("sellerId");
        card.addProperty("collectStatus", row(b, "mallCollects", d, str(t, "goodsNo")) != null ? 1 : 0);
        card.addProperty("picUrl", url(b, str(t, "picUrl")));
        if (card.has("secondHandTruckInfo")) {
            card.add("secondHandTruckInfo", info(b, t, false));
        }
        if (card.has("newTruckdetail")) {
            JsonObject detail = card.getAsJsonObject("newTruckdetail");
            detail.addProperty("bannerImgs", urls(b, str(detail, "bannerImgs")));
        }
        return card;
    }

    /** The used-truck record with its goodsNo and images; the offers only when asked for. */
    private static JsonObject info(Backend b, JsonObject t, boolean offers) {
        JsonObject info = t.getAsJsonObject("secondHandTruckInfo").deepCopy();
        info.add("goodsNo", t.get("goodsNo"));
        info.addProperty("bannerImgs", urls(b, str(info, "bannerImgs")));
        if (!offers) {
            info.remove("offerPriceInfos");
        } else {
            for (JsonElement e : info.getAsJsonArray("offerPriceInfos")) {
                e.getAsJsonObject().remove("buyerId");
            }
        }
        return info;
    }

    /** The TruckInfo body of publish/update, checked as the sale form checks it. */
    private static JsonObject form(Req r) {
        JsonElement body = r.json();
        if (body == null || !body.isJsonObject()) {
            throw new ApiError("请填写车辆信息");
        }
        JsonObject info = body.getAsJsonObject();
        String[][] required = {{"sellerName", "请输入真实姓名"}, {"truckType", "请输入车型"}, {"brand", "请输入品牌"},
                {"modelNumber", "请输入型号"}, {"chainage", "请输入里程"}, {"city", "请输入所在城市"}};
        for (String[] f : required) {
            if (str(info, f[0]).trim().isEmpty()) {
                throw new ApiError(f[1]);
            }
        }
        if (!str(info, "sellerMobile").matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        int price = info.has("sellPrice") ? info.get("sellPrice").getAsInt() : 0;
        if (price < 1000 || price > 10000000) {
            throw new ApiError("输入的价格范围在1千至1千万");
        }
        if (str(info, "bannerImgs").split(";").length != 5) {
            throw new ApiError("请上传5张车辆照片");
        }
        info.remove("goodsNo");
        return info;
    }

    /** Writes the used-truck record into the truck and the card texts made from it. */
    private static void describe(JsonObject truck, JsonObject info, String goodsNo) {
        truck.add("secondHandTruckInfo", info);
        truck.addProperty("picUrl", str(info, "bannerImgs").split(";")[0]);
        truck.addProperty("goodsShortDesc", str(info, "brand") + str(info, "modelNumber"));
        truck.addProperty("descHtml", str(info, "brand") + " " + str(info, "truckType") + " " + str(info, "modelNumber")
                + "</br>" + str(info, "city") + " | " + str(info, "chainage"));
        truck.addProperty("price", String.format("%.2f万", info.get("sellPrice").getAsInt() / 10000.0));
        truck.addProperty("subDescHtml", str(info, "firstRegistration") + " | " + str(info, "chainage"));
    }

    private static JsonObject truck(Backend b, String goodsNo) {
        JsonObject t = b.find("mallTrucks", "goodsNo", goodsNo);
        if (t == null) {
            throw new ApiError("车辆不存在或已下架");
        }
        return t;
    }

    private static JsonObject used(Backend b, String goodsNo) {
        JsonObject t = truck(b, goodsNo);
        if (t.get("type").getAsInt() != 2) {
            throw new ApiError("该车辆不是二手车");
        }
        return t;
    }

    /** The caller's own published truck named by the goodsNo path variable. */
    private static JsonObject own(Backend b, Req r) {
        JsonObject t = used(b, r.var("goodsNo"));
        if (!r.driver().get("userId").getAsString().equals(str(t, "sellerId"))) {
            throw new ApiError("只能修改自己发布的车辆");
        }
        return t;
    }

    private static JsonObject row(Backend b, String table, JsonObject d, String goodsNo) {
        for (JsonElement e : b.table(table)) {
            if (mine(e, d) && e.getAsJsonObject().get("goodsNo").getAsString().equals(goodsNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean mine(JsonElement row, JsonObject d) {
        return row.getAsJsonObject().get("userId").getAsString().equals(d.get("userId").getAsString());
    }

    private static JsonObject newRow(JsonObject d, String goodsNo) {
        JsonObject row = new JsonObject();
        row.add("userId", d.get("userId"));
        row.addProperty("goodsNo", goodsNo);
        return row;
    }

    private static int nextNo(Backend b) {
        int max = 0;
        for (JsonElement e : b.table("mallTrucks")) {
            max = Math.max(max, e.getAsJsonObject().get("goodsNo").getAsInt());
        }
        return max + 1;
    }

    /** A stored image path as a URL of the object storage; full URLs stay as they are. */
    private static String url(Backend b, String path) {
        return path.isEmpty() || path.contains("://") ? path : b.ossBase() + path;
    }

    private static String urls(Backend b, String paths) {
        StringBuilder out = new StringBuilder();
        for (String p : paths.isEmpty() ? new String[0] : paths.split(";")) {
            out.append(out.length() == 0 ? "" : ";").append(url(b, p));
        }
        return out.toString();
    }
}

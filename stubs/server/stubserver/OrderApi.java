// Part of the stand-in server for the app's API hosts: booking checks, VIP tips, cash coupons, order
// submit, the order list and detail, cancel and delete, the checks before payment, the pay providers'
// pre-order calls (which never pay), invoices and the traveller documents of an order.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Hands the server a lambda for each booking, coupon, order, payment, invoice and
 * traveller-document path, and the handlers read and change the shared orders, coupons and order
 * contact records. Orders are made by submit, looked up by order or unpaid, listed newest first by
 * mine, and turned into replies by listItem and info, while state(o) decides which actions each
 * handler allows. A coupon counts as used while a non-cancelled order of the user names it, so
 * cancelling an order frees its coupon. Invoice details live on the order, and a paper invoice
 * paid in cash adds a separate unpaid fee order linked by forOrder. Order contact records are made
 * at submit and later filled with document photos by AddOrderContacts.
 */
final class OrderApi extends Api {
    OrderApi(StubServer s) {
        super(s);
        HotelApi hotels = s.hotels;
        // before booking
        s.a("GET", "order/CheckSubmitOrderBefore", r -> {
            JsonObject p = hotels.pkg(r.i("pid", 0));
            // A negative price marks a day that is not on sale, which is the same test submit
            // applies. The first of the 90 days from today that has a price ends the loop with
            // ResultCode 0, and the sold-out notice is returned only when none of them does.
            for (int i = 0; i < 90; i++) if (st.price(p, LocalDate.now().plusDays(i)) >= 0) return J.o("ResultCode", 0);
            return J.o("ResultCode", 1, "ResponseResult", J.o("Text", "知道了", "Description", "该套餐近期已售罄", "ActionUrl", "", "Item", new JsonArray()));
        });
        // Both description paths give the same prompt with the same title, and vipPrompt decides
        // from the two totals in the request whether any text is filled.
        s.a("GET", "coupon/BecomeVIPDiscountDescription", r -> vipPrompt(r, "还不是VIP会员？"));
        s.a("GET", "coupon/VIPDiscountDescription", r -> vipPrompt(r, "还不是VIP会员？"));
        s.a("GET", "coupon/BecomeVIPTips", r -> {
            // save is the gap between the two totals, truncated: orderTotalPrice 1280.5 and
            // orderVipTotalPrice 1180 give 100. The tip and the link appear only when that gap
            // reaches vipPromptMin in the data.
            int save = saving(r);
            boolean can = save >= st.data.get("vipPromptMin").getAsInt();
            return J.o("IsCanBeVip", can, "IsVip", false, "Tips", J.o("Description", can ? "成为VIP本单可省" + save + "元" : ""),
                    "ActionUrl", can ? s.webHost() + "h5/vip" : "", "Description", can ? "成为VIP本单可省" + save + "元" : "");
        });
        s.a("POST", "Accounts/IsVIPCustomer", r -> {
            // The reply is the bare text "true" or "false". A non-zero customerType is the same
            // VIP test that submit uses for prices.
            Store.User u = st.user(r.l("uid"));
            return String.valueOf(u != null && u.customerType != 0);
        });
        s.signed("POST", "Coupon/GetUserCanUseCashCouponAmount", r -> {
            // In this reply Success 0 means success and 1 means failure. The amount is the sum of
            // every coupon the user has not tied to a live order, with no order total applied.
            Store.User u = oldUserOrNull(r);
            if (u == null) return J.o("Success", 1, "Message", "用户不存在", "UserCanUseCashCouponAmount", 0, "UserCanUseHousingFundAmount", 0);
            int sum = 0;
            for (JsonObject c : unusedCoupons(st, u)) sum += c.get("amount").getAsInt();
            return J.o("Success", 0, "Message", "", "UserCanUseCashCouponAmount", sum, "UserCanUseHousingFundAmount", 0);
        });
        // Passing 0 lets coupon pick the largest eligible coupon. The check path passes the chosen
        // id instead, so only that coupon can qualify.
        s.a("POST", "coupon/GetTheBestCouponInfoForOrder", r -> coupon(r, 0));
        s.a("POST", "coupon/CheckSelectedCashCouponInfoForOrder", r -> coupon(r, r.l("SelectedCashCouponID")));

        // orders
        s.signed("POST", "order/SubmitOrder40", this::submit);
        s.signed("GET", "order/GetPackageOrderInfo40", r -> {
            // order already answers 404 for an unknown or deleted id. The owner test gives the
            // same 404, so another user's order looks absent.
            Store.Order o = order(r);
            Store.User u = oldUserOrNull(r);
            if (u == null || o.userId != u.id) throw new Req.Err(404, "订单不存在");
            return info(o);
        });
        s.signed("GET", "order/GetUserOrderList40", r -> {
            Store.User u = oldUserOrNull(r);
            JsonArray out = new JsonArray();
            if (u == null) return out;
            List<Store.Order> list = mine(u);
            // start and count page through the newest-first list: start 10 with count 10 gives
            // entries 10 to 19, and a start past the end gives an empty array.
            int start = r.i("start", 0), count = r.i("count", 10);
            for (int i = start; i < list.size() && i < start + count; i++) out.add(listItem(list.get(i)));
            return out;
        });
        s.a("GET", "Order/GetUserOrderInfoTipsByUserID", r -> {
            Store.User u = oldUserOrNull(r);
            JsonArray out = new JsonArray();
            if (u != null) for (Store.Order o : mine(u)) {
                // Only unpaid, paid and submitted orders make a tip. Type 1 asks for payment and
                // type 2 covers stays ahead, and the icon is the hotel's first picture.
                int state = state(o);
                if (state != ORDER_UNPAID && state != ORDER_PAID && state != ORDER_SUBMITTED) continue;
                JsonObject h = st.hotels.get(o.hotelId);
                out.add(J.o("title", state == ORDER_UNPAID ? "订单待支付" : "即将入住", "subTitle", Store.str(h, "name") + " " + o.checkIn,
                        "url", HotelApi.LINK + "personal/order/" + o.id, "icon", h.getAsJsonArray("pics").get(0).getAsString(),
                        "type", state == ORDER_UNPAID ? 1 : 2));
            }
            return out;
        });
        s.a("GET", "Order/GetUserOrderListCountByUserID", r -> {
            Store.User u = oldUserOrNull(r);
            // Both paid and submitted orders count as waiting to be used. A done order waits for a
            // comment only while commentId is 0, and WaitRefund is always 0.
            int pay = 0, used = 0, comment = 0;
            if (u != null) for (Store.Order o : mine(u)) {
                int state = state(o);
                if (state == ORDER_UNPAID) pay++;
                if (state == ORDER_PAID || state == ORDER_SUBMITTED) used++;
                if (state == ORDER_DONE && o.commentId == 0) comment++;
            }
            return J.o("WaitPayment", pay, "WaitUsed", used, "WaitComment", comment, "WaitRefund", 0);
        });
        s.a("POST", "Order/CancelAuthOrder", r -> {
            Store.Order o = order(r);
            if (!owner(r, o)) return lower(1, "订单不存在");
            // Only unpaid or submitted orders can be cancelled. The order stays in the map with
            // its new state, and because unusedCoupons skips cancelled orders, its coupon becomes
            // usable again.
            int state = state(o);
            if (state != ORDER_UNPAID && state != ORDER_SUBMITTED) return lower(1, state == ORDER_CANCELLED ? "订单已取消" : "该订单不能取消");
            o.state = ORDER_CANCELLED;
            return lower(0, "订单已取消");
        });
        s.a("POST", "order/DeleteOrder40", r -> {
            Store.Order o = order(r);
            if (!owner(r, o)) return lower(1, "订单不存在");
            int state = state(o);
            // Deleting only sets a flag and the order stays in the map. order, unpaid and mine
            // pass over deleted orders, so those lookups treat it as gone.
            if (state != ORDER_CANCELLED && state != ORDER_DONE) return lower(1, "该订单不能删除");
            o.deleted = true;
            return lower(0, "订单已删除");
        });
        s.a("GET", "coupon/GetOrderRed", r -> {
            Store.Order o = order(r);
            // RedState is 1 only for paid or done orders.
            boolean paid = state(o) == ORDER_PAID || state(o) == ORDER_DONE;
            return J.o("RedState", paid ? 1 : 0, "ButtonText", "分享红包", "Description", "分享给好友，一起领红包",
                    "ResultTitle", "恭喜获得分享红包", "SmallPicture", s.webHost() + "img/red-small.png", "BigPicture", s.webHost() + "img/red-big.png",
                    "RedShare", J.o("title", "送你一个红包", "Content", "订酒店立减", "shareLink", s.webHost() + "h5/red/" + o.id,
                            "photoUrl", s.webHost() + "img/red-small.png"));
        });

        // payment: the checks, and the providers' pre-order calls (payments stay unpaid)
        s.signed("POST", "order/CheckOrderBeforePay", r -> {
            Store.Order o = order(r);
            int state = state(o);
            // Only an unpaid order may be paid. Every other state gets Success 1, with a separate
            // message for a cancelled order.
            if (state == ORDER_UNPAID) return J.o("Success", 0, "bCanPay", true, "Message", "");
            return J.o("Success", 1, "bCanPay", false, "Message", state == ORDER_CANCELLED ? "订单已取消，不能支付" : "订单无需支付");
        });
        // The containsKey test runs first, so an unknown id answers "false" instead of the 404
        // that order throws.
        s.a("POST", "order/CheckAlipaySecurity", r -> String.valueOf(st.orders.containsKey(r.l("orderid")) && state(order(r)) == ORDER_UNPAID));
        s.a("GET", "pay/alipay/orderinfo", r -> {
            Store.Order o = unpaid(r, "orderid");
            // The reply is plain text of quoted key=value pairs joined by &. It carries the order
            // id, the hotel name and the amount due after the coupon.
            return "out_trade_no=\"" + o.id + "\"&subject=\"" + Store.str(st.hotels.get(o.hotelId), "name") + "\"&total_fee=\"" + due(o) + "\"";
        });
        s.a("GET", "pay/tenpay/prepay", r -> {
            Store.Order o = unpaid(r, "orderid");
            // The nonce is the hex form of a random double's bits, and the time stamp is in
            // seconds. sign is Sec.md5 over the order id, nonce and time stamp joined with no
            // separator.
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            String ts = String.valueOf(Store.nowMs() / 1000);
            return J.o("appId", "stub-app", "partnerId", "stub-partner", "prepayId", "prepay-" + o.id, "packageValue", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", ts, "sign", Sec.md5(o.id + nonce + ts));
        });
        s.a("POST", "pay/valbedor", r -> {
            Store.Order o = unpaid(r, "payID");
            // amount is the due sum times 100, so 350 due gives 35000. subPayType is echoed from
            // the request.
            return "orderId=" + o.id + "&amount=" + due(o) * 100 + "&subPayType=" + r.p("subPayType");
        });
        s.a("GET", "pay/upay", r -> {
            Store.Order o = unpaid(r, "orderid");
            // Both card providers get a fixed success code and a trade number made of a prefix and
            // the order id, and the order state is left as it is.
            return J.o("err_code", "0000", "err_message", "", "trade_no", "UP" + o.id);
        });
        s.a("GET", "pay/cmbpay", r -> {
            Store.Order o = unpaid(r, "orderid");
            return J.o("err_code", "0000", "err_message", "", "trade_no", "CMB" + o.id);
        });

        // invoices
        s.a("POST", "accounts/GetInvoiceInfo", r -> {
            Store.User u = oldUserOrNull(r);
            JsonArray titles = new JsonArray();
            JsonObject last = null;
            // mine lists newest first, so last holds the invoice of the most recent order that has
            // one. titles keeps each title once, in that same order.
            if (u != null) for (Store.Order o : mine(u)) if (o.invoice != null) {
                if (!titles.contains(o.invoice.get("Title"))) titles.add(o.invoice.get("Title"));
                if (last == null) last = o.invoice;
            }
            JsonArray types = new JsonArray(), print = new JsonArray();
            // Type is the name of the first configured content item, or empty when the data lists
            // none.
            for (JsonElement e : st.data.getAsJsonArray("invoiceItems")) types.add(J.o("TypeId", Store.str(e.getAsJsonObject(), "id"), "TypeName", Store.str(e.getAsJsonObject(), "name")));
            print.add(J.o("TextValue", "0", "Text", "电子发票"));
            print.add(J.o("TextValue", "1", "Text", "纸质发票"));
            return J.o("InvoiceType", types, "Title", titles, "Type", types.size() > 0 ? Store.str(types.get(0).getAsJsonObject(), "TypeName") : "",
                    "IsCompanyTitleType", false, "ReceivePeopleInformationId", "", "TaxNumber", last == null ? "" : Store.str(last, "TaxNumber"),
                    "Contact", last == null ? "" : Store.str(last, "Contact"), "TelPhone", last == null ? "" : Store.str(last, "TelPhone"),
                    "Email", last == null ? "" : Store.str(last, "Email"), "ShippingType", J.a("快递"), "InvoicePrintType", print,
                    "Address", last == null ? "" : Store.str(last, "Address"), "Description", "发票将在离店后开具", "DescriptionURL", "",
                    "PaperInvoicePointsDesc", "", "PaperInvoicePoints", String.valueOf(Store.num(postage(), "points")),
                    "PaperInvoicePrice", String.valueOf(Store.num(postage(), "price")), "SelTitle", "",
                    "IsIntegral", false, "IsCanPoint", false, "IsPaper", true, "Tips", "", "InvoiceTypeIndex", 0);
        });
        s.signed("POST", "accounts/GetUserCommInvoiceInfo", r -> {
            Store.User u = oldUserOrNull(r);
            JsonArray titles = new JsonArray(), people = new JsonArray(), addresses = new JsonArray(), phones = new JsonArray(), taxes = new JsonArray();
            // addNew drops empty strings and repeats, so each list holds distinct values from the
            // user's invoices, newest order first.
            if (u != null) for (Store.Order o : mine(u)) if (o.invoice != null) {
                addNew(titles, Store.str(o.invoice, "Title"));
                addNew(people, Store.str(o.invoice, "Contact"));
                addNew(addresses, Store.str(o.invoice, "Address"));
                addNew(phones, Store.str(o.invoice, "TelPhone"));
                addNew(taxes, Store.str(o.invoice, "TaxNumber"));
            }
            JsonArray types = new JsonArray();
            // Here TypeId is sent as a number, so each id in invoiceItems must be integer text or
            // parseInt throws. GetInvoiceInfo sends the same ids as strings.
            for (JsonElement e : st.data.getAsJsonArray("invoiceItems"))
                types.add(J.o("TypeId", Integer.parseInt(Store.str(e.getAsJsonObject(), "id")), "TypeName", Store.str(e.getAsJsonObject(), "name"), "TypeDescribe", ""));
            return J.o("Describe", "发票将在离店后开具", "Title", titles, "ContactPeople", people, "Address", addresses, "TelPhone", phones,
                    "TaxNumber", taxes, "InvoiceType", types, "ShippingType", J.a("快递"));
        });
        s.a("POST", "Order/AddInvoiceInfoNew", r -> {
            Store.Order o = st.orders.get(r.l("OrderId"));
            JsonObject inv = r.obj("invoice");
            // The checks run in this order, before anything is stored: a missing or deleted order,
            // then an empty title, then a cancelled order.
            if (o == null || o.deleted) return J.o("Success", 1, "Message", "订单不存在");
            if (inv == null || Store.str(inv, "Title").trim().isEmpty()) return J.o("Success", 1, "Message", "请填写发票抬头");
            if (state(o) == ORDER_CANCELLED) return J.o("Success", 1, "Message", "订单已取消，不能开发票");
            // The stored invoice is a copy of the request's object. For a paper invoice
            // (InvoiceFormType "1"), the contact, phone and address are taken from the chosen
            // saved address and replace what the form sent. A missing address stops the call
            // before the order changes.
            JsonObject stored = inv.deepCopy();
            JsonObject addr = st.addresses.get(r.l("ReceivePeopleInformationId"));
            if ("1".equals(Store.str(inv, "InvoiceFormType"))) {
                if (addr == null) return J.o("Success", 1, "Message", "请选择收件地址");
                stored.addProperty("Contact", Store.str(addr, "ReceiveName"));
                stored.addProperty("TelPhone", Store.str(addr, "ReceivePhone"));
                stored.addProperty("Address", Store.str(addr, "ReceiveAddress"));
            }
            // The new invoice replaces any earlier one on the order, whether or not a postage
            // order follows.
            o.invoice = stored;
            int price = Store.num(postage(), "price");
            // BizID "0" means no fee order was made, which happens for an electronic invoice, a
            // PayType other than "1", or a postage price of 0 or less. A paper invoice with
            // PayType "1" and price 10 instead creates an unpaid order for 10.
            if (!"1".equals(Store.str(inv, "InvoiceFormType")) || !"1".equals(Store.str(inv, "PayType")) || price <= 0)
                return J.o("Success", 0, "Message", "发票信息已提交", "BizID", "0");
            // the postage of a paper invoice paid in cash is an order of its own, which the app sends to pay
            Store.Order fee = new Store.Order();
            // The fee order's id comes from the same offset range as submitted orders. It has no
            // invoice and a non-zero forOrder, so info reports InvoiceType -1 for it.
            fee.id = 100000000L + st.nextId();
            fee.forOrder = o.id;
            fee.userId = o.userId;
            fee.hotelId = o.hotelId;
            fee.pid = o.pid;
            fee.checkIn = o.checkIn;
            fee.rooms = 1;
            fee.contact = o.contact;
            fee.phone = o.phone;
            fee.note = "纸质发票快递费";
            fee.amount = price;
            fee.state = ORDER_UNPAID;
            fee.submitted = now();
            st.orders.put(fee.id, fee);
            return J.o("Success", 0, "Message", "发票信息已提交", "BizID", String.valueOf(fee.id));
        });

        // traveller documents of an order
        s.a("GET", "order/GetOrderContactsById", r -> {
            JsonObject c = st.orderContacts.get(r.l("id"));
            // With no record under the id, the reply holds just that ID, and documents(null) gives
            // an empty list.
            JsonObject out = c == null ? J.o("ID", r.p("id")) : c.deepCopy();
            JsonArray types = new JsonArray();
            for (JsonElement e : st.data.getAsJsonArray("cardTypes")) types.add(J.o("Key", Store.str(e.getAsJsonObject(), "id"), "Value", Store.str(e.getAsJsonObject(), "name")));
            out.add("CardTypeList", types);
            out.add("DocumentIfonList", documents(c));
            out.addProperty("HeadTip", "请填写与证件一致的出行人信息");
            return out;
        });
        s.a("POST", "order/AddOrderContacts", r -> {
            Store.Order o = st.orders.get(r.l("OrderId"));
            if (o == null) return failTrue("订单不存在");
            if (r.p("CName").trim().isEmpty() && r.p("EName").trim().isEmpty()) return failTrue("请填写出行人姓名");
            // An ID above 0 overwrites the record under that id in full; otherwise a new id is
            // drawn. Each listed text field is stored trimmed.
            long id = r.l("ID") > 0 ? r.l("ID") : st.nextId();
            JsonObject c = J.o("ID", String.valueOf(id), "OrderId", String.valueOf(o.id), "UserId", String.valueOf(o.userId));
            for (String k : new String[]{"CName", "EName", "ESurName", "PhoneNum", "Email", "CardNum", "BirthDay"}) c.addProperty(k, r.p(k).trim());
            c.addProperty("CardType", r.i("CardType", 1));
            // documents finds the package's document types through the OrderId already set on c.
            // Every comma-separated photo name under a type must resolve through uploadUrl, and
            // the first one that does not aborts the save with nothing stored.
            for (JsonElement e : documents(c)) {
                String type = Store.str(e.getAsJsonObject(), "TypeName");
                for (String n : r.p(type).split(",")) if (!n.isEmpty() && uploadUrl(n) == null) return failTrue("照片未上传：" + n);
                // The raw value is kept here, empty pieces included, and documents skips empty
                // names when it reads the value back.
                c.addProperty(type, r.p(type));
            }
            st.orderContacts.put(id, c);
            return successTrue("保存成功");
        });
    }

    /** The document folders that an order's package asks of each traveller, with the photos the record holds. */
    private JsonArray documents(JsonObject c) {
        // c must carry a numeric OrderId, or parseLong throws. A null record, an unknown order, a
        // missing package or a package without documents each give an empty array.
        Store.Order o = c == null ? null : st.orders.get(Long.parseLong(Store.str(c, "OrderId")));
        JsonObject p = o == null ? null : st.packages.get(o.pid);
        JsonArray out = new JsonArray();
        if (p == null || !p.has("documents")) return out;
        for (JsonElement e : p.getAsJsonArray("documents")) {
            JsonObject d = e.getAsJsonObject();
            String type = Store.str(d, "type");
            JsonArray photos = new JsonArray();
            // Photo names are the comma-separated value stored on the record under the document's
            // type. For example, "a.jpg,,b.jpg" gives two photos with the empty piece skipped, and
            // State becomes 1 as soon as there is any photo.
            for (String n : Store.str(c, type).split(",")) if (!n.isEmpty()) photos.add(J.o("Name", n, "Url", uploadUrl(n), "Desc", uploadUrl(n)));
            out.add(J.o("Name", Store.str(d, "name"), "TypeName", type, "State", photos.size() > 0 ? 1 : 0, "StateName", photos.size() > 0 ? "已上传" : "待上传",
                    "BouncedTip", Store.str(d, "tip"), "BouncedTipNote", "", "Tips", Store.str(d, "tip"), "PhotoList", photos,
                    "PreviewSampleList", J.a(J.o("Name", "示例", "Desc", Store.str(d, "tip"), "Url", Store.str(d, "sample")))));
        }
        return out;
    }

    /** The postage of a paper invoice, in yuan ("price") or in points ("points"), as the data sets it. */
    private JsonObject postage() {
        // The same data object supplies both the yuan price and the points figure for the postage.
        return st.data.getAsJsonObject("invoicePostage");
    }

    /** The name of an invoice content item sent by its id (the form sends the id; an order made with a name keeps it). */
    private String invoiceItem(String idOrName) {
        // A matching id gives its name, and anything else comes back unchanged, such as a stored
        // name. An empty string gives null, which J.o then leaves out of the reply.
        for (JsonElement e : st.data.getAsJsonArray("invoiceItems"))
            if (Store.str(e.getAsJsonObject(), "id").equals(idOrName)) return Store.str(e.getAsJsonObject(), "name");
        return idOrName.isEmpty() ? null : idOrName;
    }

    private static boolean canInvoice(JsonObject p) {
        // A package without a canInvoice entry allows invoices.
        return !p.has("canInvoice") || p.get("canInvoice").getAsBoolean();
    }

    private Store.Order order(Req r) {
        // Missing and deleted orders get the same 404, so callers never receive a deleted order.
        Store.Order o = st.orders.get(r.l("orderid", "OrderID", "id"));
        if (o == null || o.deleted) throw new Req.Err(404, "订单不存在");
        return o;
    }

    private boolean owner(Req r, Store.Order o) {
        Store.User u = oldUserOrNull(r);
        return u != null && u.id == o.userId;
    }

    private Store.Order unpaid(Req r, String name) {
        // Unlike order, this reads the one parameter name the caller gives. Besides the 404 for
        // missing or deleted orders, it answers 400 for any state other than unpaid.
        Store.Order o = st.orders.get(r.l(name));
        if (o == null || o.deleted) throw new Req.Err(404, "订单不存在");
        if (state(o) != ORDER_UNPAID) throw new Req.Err(400, "订单不是待支付状态");
        return o;
    }

    private List<Store.Order> mine(Store.User u) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : st.orders.values()) if (o.userId == u.id && !o.deleted) list.add(o);
        // Sorting on the negated id puts the highest id first. Deleted orders and other users'
        // orders are left out.
        list.sort(Comparator.comparingLong((Store.Order o) -> -o.id));
        return list;
    }

    private static void addNew(JsonArray a, String v) {
        // Empty values are skipped, and equality is by JSON value, so the same text is added only
        // once.
        if (!v.isEmpty() && !a.contains(new com.google.gson.JsonPrimitive(v))) a.add(v);
    }

    private static JsonObject lower(int success, String message) {
        // The reply carries success and message under both lower-case and capitalised keys.
        return J.o("success", success, "message", message, "Success", success, "Message", message);
    }

    static int due(Store.Order o) {
        // The coupon part is taken off the order amount, so amount 1200 with couponAmount 100
        // leaves 1100. submit caps couponAmount at the amount, so submitted orders never go below
        // 0.
        return o.amount - o.couponAmount;
    }

    private int saving(Req r) {
        // An empty parameter counts as 0, and the cast truncates the difference toward zero, so
        // 99.9 gives 99. The result is negative when the VIP total is higher, and non-numeric text
        // throws NumberFormatException.
        return (int) (Double.parseDouble(r.p("orderTotalPrice").isEmpty() ? "0" : r.p("orderTotalPrice"))
                - Double.parseDouble(r.p("orderVipTotalPrice").isEmpty() ? "0" : r.p("orderVipTotalPrice")));
    }

    /** The become-VIP prompt, offered when VIP prices would save at least the configured amount. */
    private JsonObject vipPrompt(Req r, String title) {
        int save = saving(r);
        // Below vipPromptMin every field of the reply is empty.
        if (save < st.data.get("vipPromptMin").getAsInt()) return J.o("ActionUrl", "", "TipTitle", "", "Description", "", "Text", "");
        return J.o("ActionUrl", s.webHost() + "h5/vip", "TipTitle", title, "Description", "成为VIP会员，本单可省<font color='#ff6600'>" + save + "</font>元",
                "Text", "成为VIP");
    }

    static List<JsonObject> unusedCoupons(Store st, Store.User u) {
        List<JsonObject> out = new ArrayList<>();
        // A coupon counts as used once any non-cancelled order of the user names its id, whether
        // or not that order is deleted. Cancelling the order frees the coupon. Each coupon is
        // checked against every order in the map.
        for (JsonElement e : st.data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean used = false;
            for (Store.Order o : st.orders.values())
                if (o.userId == u.id && o.couponId == c.get("id").getAsLong() && o.state != ORDER_CANCELLED) used = true;
            if (!used) out.add(c);
        }
        return out;
    }

    /** The best (or the chosen) unused coupon that the order total reaches. */
    private JsonObject coupon(Req r, long chosen) {
        Store.User u = oldUserOrNull(r);
        // With chosen 0, every unused coupon whose minOrder the total reaches competes, the
        // largest amount wins and a tie keeps the first. With chosen set, only that coupon can
        // qualify. For example, total 150.8 with coupons of 50 (minimum 100) and 200 (minimum 150)
        // picks the 200 one, and the discount is capped at the truncated total: min(200, 150) =
        // 150.
        double total = Double.parseDouble(r.p("TotalOrderPrice").isEmpty() ? "0" : r.p("TotalOrderPrice"));
        JsonObject best = null;
        if (u != null) for (JsonObject c : unusedCoupons(st, u)) {
            if (chosen > 0 && c.get("id").getAsLong() != chosen) continue;
            if (c.get("minOrder").getAsInt() > total) continue;
            if (best == null || c.get("amount").getAsInt() > best.get("amount").getAsInt()) best = c;
        }
        if (best == null) return J.o("Success", false, "ErrMessage", chosen > 0 ? "该抵用券不可用" : "暂无可用抵用券", "OrderCanDiscountAmount", 0,
                "CheckIn", r.p("SelectedDateFrom"));
        return J.o("Success", true, "OrderCanDiscountAmount", Math.min(best.get("amount").getAsInt(), (int) total), "CheckIn", r.p("SelectedDateFrom"),
                "CashCouponInfo", J.o("IDX", best.get("id").getAsLong(), "UserCouponType", 1), "CashCouponShowName", Store.str(best, "name"), "ErrMessage", "");
    }

    private static JsonObject submitError(String code, String message) {
        // Error replies keep the success shape, with OrderID and State set to 0 and a non-zero
        // ErrorCode.
        return J.o("ErrorCode", code, "ErrorMessage", message, "OrderID", 0, "State", 0, "NextURL", "");
    }

    private Object submit(Req r) {
        JsonObject main = r.obj("Main"), pack = r.obj("Package");
        // Without a Main or Package object, the call fails with a 400 error instead of a
        // submitError reply.
        if (main == null || pack == null) throw new Req.Err(400, "订单信息不完整");
        Store.User u = st.user(main.has("UserID") ? main.get("UserID").getAsLong() : 0);
        if (u == null) return submitError("1", "请先登录");
        JsonObject p = st.packages.get(Store.num(pack, "PID"));
        if (p == null) return submitError("2", "套餐不存在");
        LocalDate in = Store.parseDay(Store.str(pack, "CheckIn"), null);
        int nights = Store.num(pack, "NightCount"), rooms = Store.num(pack, "RoomCount");
        if (in == null || nights < 1 || rooms < 1) return submitError("2", "请选择入住日期和房间数");
        // Both bounds count as at least 1. minNights 2 with maxNights 3 accepts 2 or 3 nights, and
        // a maxNights below 1 allows a single night only.
        if (nights < Math.max(1, Store.num(p, "minNights")) || nights > Math.max(1, Store.num(p, "maxNights")))
            return submitError("2", "该套餐需连住" + Store.num(p, "minNights") + "-" + Store.num(p, "maxNights") + "晚");
        // Every night must have a non-negative price and at least the requested number of rooms
        // left, and the first night that fails rejects the order.
        for (int i = 0; i < nights; i++)
            if (st.price(p, in.plusDays(i)) < 0 || st.roomsLeft(p, in.plusDays(i)) < rooms) return submitError("3", "所选日期房间不足，请重新选择");
        // Contact and phone pass through plain first. A null result is a 400 error, while an empty
        // name or a bad phone gets a submitError reply.
        String contact = plain(Store.str(pack, "Contact")), phone = plain(Store.str(pack, "ContactPhone"));
        if (contact == null || phone == null) throw new Req.Err(400, "联系人信息无法解密");
        if (contact.trim().isEmpty()) return submitError("4", "请填写入住人姓名");
        // The trimmed phone must be 11 digits starting with 1.
        if (!phone.trim().matches("1\\d{10}")) return submitError("4", "请填写正确的手机号");
        // Nothing reaches the orders map before the put below, so every error return up to that
        // point leaves the stored data unchanged; meanwhile o only gathers the traveller ids and
        // guest names.
        Store.Order o = new Store.Order();
        // Each traveller id is read as a double and then cast to long, and the traveller it finds
        // must belong to the submitting user.
        for (JsonElement e : r.list("TravelID")) {
            JsonObject t = st.travellers.get((long) Double.parseDouble(J.s(e)));
            if (t == null || t.get("UserID").getAsLong() != u.id) return submitError("5", "出行人信息有误");
            o.travellerIds.add(J.s(e));
        }
        for (JsonElement e : r.list("OrderContactList")) if (e.isJsonObject()) o.guestNames.add(Store.str(e.getAsJsonObject(), "CName"));
        int people = o.travellerIds.size() + o.guestNames.size();
        // Travellers and guest names together must number at least minPeople per room, so
        // minPeople 2 with 3 rooms needs 6.
        if (people < Store.num(p, "minPeople") * rooms) return submitError("5", "该订单需要提供至少" + Store.num(p, "minPeople") * rooms + "名出行人的信息");
        JsonObject invoice = r.obj("invoiceInfo");
        if (invoice != null) {
            // The invoice is copied so that decrypted values replace fields only in the copy.
            // Empty or null fields are left as sent.
            invoice = invoice.deepCopy();
            for (String k : new String[]{"Address", "Contact", "Title", "TelPhone", "TaxNumber"}) {
                if (!invoice.has(k) || invoice.get(k).isJsonNull() || Store.str(invoice, k).isEmpty()) continue;
                String plain = plain(Store.str(invoice, k));
                if (plain == null) throw new Req.Err(400, "发票信息无法解密");
                invoice.addProperty(k, plain);
            }
        }
        boolean vip = u.customerType != 0;
        // The amount is the stay price from stayPrice, with the VIP flag applied, times the number
        // of rooms.
        o.amount = st.stayPrice(p, in, nights, vip) * rooms;
        JsonObject use = pack.has("UseCashCouponInfo") && pack.get("UseCashCouponInfo").isJsonObject() ? pack.getAsJsonObject("UseCashCouponInfo") : null;
        // The coupon must still be unused, and the order amount must reach its minOrder. The
        // discount is the smallest of the face value, the requested UseCashAmount (a negative one
        // counts as 0) and the amount: face 50, UseCashAmount 80 and amount 30 give 30.
        if (use != null && Store.num(use, "CashCouponID") > 0) {
            JsonObject c = null;
            for (JsonObject x : unusedCoupons(st, u)) if (x.get("id").getAsLong() == use.get("CashCouponID").getAsLong()) c = x;
            if (c == null || c.get("minOrder").getAsInt() > o.amount) return submitError("6", "抵用券不可用");
            o.couponId = c.get("id").getAsLong();
            o.couponAmount = Math.min(Math.min(c.get("amount").getAsInt(), Math.max(0, Store.num(use, "UseCashAmount"))), o.amount);
        }
        // The id is drawn only after every check has passed, and is offset by 100000000.
        o.id = 100000000L + st.nextId();
        o.userId = u.id;
        o.hotelId = p.get("hotelId").getAsInt();
        o.pid = p.get("id").getAsInt();
        o.checkIn = in.toString();
        o.nights = nights;
        o.rooms = rooms;
        o.contact = contact.trim();
        o.phone = phone.trim();
        o.note = Store.str(pack, "Note");
        o.invoice = invoice;
        o.roomInfo = r.obj("RoomInfoOption");
        o.payAtHotel = p.has("payAtHotel") && p.get("payAtHotel").getAsBoolean();
        // Pay-at-hotel orders and orders with nothing due skip payment and start as submitted; all
        // others start unpaid.
        o.state = o.payAtHotel || due(o) == 0 ? ORDER_SUBMITTED : ORDER_UNPAID;
        o.submitted = now();
        st.orders.put(o.id, o);
        // each traveller named on the order gets a record, whose documents are filled in after paying
        for (String name : o.guestNames) {
            // Each record gets a fresh id and holds the order id as text, which is how info and
            // documents find it later.
            long cid = st.nextId();
            st.orderContacts.put(cid, J.o("ID", String.valueOf(cid), "OrderId", String.valueOf(o.id), "UserId", String.valueOf(u.id), "CName", name, "CardType", 1));
        }
        return J.o("ErrorCode", "0", "ErrorMessage", "", "OrderID", o.id, "UserID", u.id, "State", o.state, "NextURL", "");
    }

    private JsonArray buttons(Store.Order o) {
        // Actions follow the state. Unpaid orders can be paid or cancelled, submitted orders
        // cancelled, and paid orders refunded. Done orders can be deleted, and commented on until
        // a comment exists; any other state can only be deleted.
        switch (state(o)) {
            case ORDER_UNPAID: return J.a("pay", "cancel");
            case ORDER_SUBMITTED: return J.a("cancel");
            case ORDER_PAID: return J.a("applyrefund");
            case ORDER_DONE: return o.commentId == 0 ? J.a("writecomment", "delete") : J.a("delete");
            default: return J.a("delete");
        }
    }

    /**
     * Amount here is the due sum after the coupon. CanWriteComment is 1 for a done order without a
     * comment, 2 once it has been commented, and 0 otherwise.
     */
    JsonObject listItem(Store.Order o) {
        JsonObject h = st.hotels.get(o.hotelId), p = st.packages.get(o.pid);
        int state = state(o);
        return J.o("HotelId", o.hotelId, "UserID", o.userId, "Orderid", o.id, "SubmitDate", o.submitted, "PID", o.pid,
                "PackageName", Store.str(p, "title"), "RoomCount", o.rooms, "NightCount", o.nights, "CheckIn", o.checkIn, "Type", 0,
                "Note", o.note, "Contact", o.contact, "ContactPhone", o.phone, "Amount", due(o), "State", state, "PackageType", 0,
                "HotelPics", h.getAsJsonArray("pics"), "HotelName", Store.str(h, "name"), "StateName", stateName(state),
                "CommentID", o.commentId == 0 ? "" : String.valueOf(o.commentId), "HasSurprise", 0,
                "CanWriteComment", state == ORDER_DONE ? (o.commentId == 0 ? 1 : 2) : 0);
    }

    private JsonObject info(Store.Order o) {
        JsonObject h = st.hotels.get(o.hotelId), p = st.packages.get(o.pid);
        int state = state(o);
        LocalDate in = Store.parseDay(o.checkIn, LocalDate.now());
        JsonArray daily = new JsonArray(), notice = new JsonArray(), travellers = new JsonArray(), outings = new JsonArray();
        // DailyItems has one entry per night, each listing every package item with ids restarting
        // from 1, so a 2-night stay with 3 items gives two days of ids 1 to 3.
        for (int i = 0; i < o.nights; i++) {
            JsonArray items = new JsonArray();
            int n = 0;
            for (JsonElement it : p.getAsJsonArray("items"))
                items.add(J.o("ID", ++n, "Type", 1, "DateType", 0, "Price", 0, "Date", in.plusDays(i).toString(), "Description", it.getAsString()));
            daily.add(J.o("Day", in.plusDays(i).toString(), "Items", items));
        }
        int n = 0;
        if (p.has("notice")) for (JsonElement e : p.getAsJsonArray("notice"))
            notice.add(J.o("ID", ++n, "Type", 2, "DateType", 0, "Price", 0, "Date", "", "Description", e.getAsString()));
        // Traveller ids that have no record are skipped.
        for (String id : o.travellerIds) {
            JsonObject t = st.travellers.get(Long.parseLong(id));
            if (t != null) travellers.add(J.o("ID", id, "OId", String.valueOf(o.id), "TravelPersonId", id, "TravelPersonName", Store.str(t, "TravelPersonName"),
                    "CardType", Store.str(t, "IDType"), "CardTypeName", Store.str(t, "CardTypeName"), "CardNum", Store.str(t, "IDNumber"), "CreatTime", o.submitted));
        }
        // Order contact records are matched by the order id as text. A record counts as done only
        // when every document type has a photo, so under a package without documents every record
        // counts as done.
        for (JsonObject c : st.orderContacts.values()) if (Store.str(c, "OrderId").equals(String.valueOf(o.id))) {
            boolean done = true;
            for (JsonElement e : documents(c)) done &= Store.num(e.getAsJsonObject(), "State") == 1;
            JsonObject row = c.deepCopy();
            row.addProperty("DocumentTip", done ? "资料已提交" : "待补充证件资料");
            row.addProperty("DocumentTipState", done ? 1 : 0);
            outings.add(row);
        }
        JsonObject inv = null;
        if (o.invoice != null) {
            // The postage fields are null for an electronic invoice, so J.o leaves them out. The
            // invoice shows as issued only once the order is done.
            boolean paper = "1".equals(Store.str(o.invoice, "InvoiceFormType"));
            inv = J.o("Title", Store.str(o.invoice, "Title"), "TaxNumber", Store.str(o.invoice, "TaxNumber"), "TaxNum", Store.str(o.invoice, "TaxNumber"),
                    "Type", invoiceItem(Store.str(o.invoice, "Type")), "Contact", Store.str(o.invoice, "Contact"),
                    "TelPhone", Store.str(o.invoice, "TelPhone"), "Address", Store.str(o.invoice, "Address"), "Email", Store.str(o.invoice, "Email"),
                    "State", state == ORDER_DONE ? "已开具" : "待开具", "InvoicePrintTypeName", paper ? "纸质发票" : "电子发票",
                    "InvoiceFormType", paper ? 1 : 0, "PayType", Store.num(o.invoice, "PayType"),
                    "PostagePrice", paper ? "¥" + Store.num(postage(), "price") : null, "PostagePoints", paper ? Store.num(postage(), "points") + "积分" : null);
        }
        int due = due(o);
        // ID is the order id modulo 1000000000, cast to int. Amount is the full price, while
        // PayAmount and the UserFinal fields hold the due sum, and CheckOut is the check-in date
        // plus the nights. InvoiceType is 1 when there is an invoice, 0 when one can still be
        // added (order not cancelled, not a postage fee order, and allowed by the package) and -1
        // otherwise.
        return J.o("ID", (int) (o.id % 1000000000L), "OrderID", String.valueOf(o.id), "HotelID", o.hotelId, "UserID", o.userId,
                "SubmitDate", o.submitted, "PID", o.pid, "PackageName", Store.str(p, "title"), "RoomCount", o.rooms, "NightCount", o.nights,
                "CheckIn", o.checkIn + "T00:00:00", "CheckOut", in.plusDays(o.nights) + "T00:00:00", "Type", 0, "PackageType", 0,
                "Note", o.note, "OrderNotice", o.note, "Contact", o.contact, "ContactPhone", o.phone, "Amount", o.amount,
                "CashCouponAmount", o.couponAmount, "CashCouponDiscount", 0, "CashCouponDiscountName", "",
                "PayInfo", o.payAtHotel ? "到店支付" : "在线支付", "PayType", o.payAtHotel ? 2 : 1, "PayUnit", 0, "PayAmount", due,
                "PaymentAmount", String.valueOf(due), "CanShowButtons", buttons(o),
                "PayChannels", o.payAtHotel ? new JsonArray() : J.a("alipay", "tenpay"), "Notice", notice, "DailyItems", daily,
                "RoomDescription", Store.str(p, "room"), "UserFinalTotalPayCost", due, "UserFinalTotalPayAmount", due,
                "UserFirstPayPrice", state == ORDER_UNPAID ? 0 : due, "UserFirstCouponPayPrice", o.couponAmount, "UserFirstPayAmount", 0,
                "UserUseCashCouponAmount", o.couponAmount, "UserUseHousingFundAmount", 0, "State", state, "StateName", stateName(state),
                "OrderShowState", state == ORDER_DONE ? (o.commentId == 0 ? 20 : 21) : state, "OrderShowStateName", stateName(state),
                "OrderRefundStateName", "", "VerID", 1, "ActiveURL", "", "ActiveRebate", 0, "ActiveRebateState", 0,
                "CommentID", (int) o.commentId, "CanWriteComment", state == ORDER_DONE && o.commentId == 0 ? 1 : 0,
                "SettlementList", new JsonArray(), "OrderDetailTip", state == ORDER_UNPAID ? "请尽快完成支付" : "",
                "RoomCountDesc", o.rooms + "间" + o.nights + "晚", "LookDetailURL", "", "OrderContactList", outings,
                "TravelPersonList", travellers, "PayLabelUrls", new JsonArray(), "HotelName", Store.str(h, "name"),
                "HotelIcon", h.getAsJsonArray("pics").get(0).getAsString(), "OrderDateName", "入住日期",
                "OrderDateDescription", o.checkIn + " 至 " + in.plusDays(o.nights), "InvoiceInfo", inv, "InvoiceType", inv != null ? 1 : state != ORDER_CANCELLED && o.forOrder == 0 && canInvoice(p) ? 0 : -1,
                "OrderCancelCustomSetting", J.o("IsSubmit", false, "IsNeedReason", true, "IsNeedFiles", false),
                "OrderAddPayURL", "", "LoadFile", new JsonArray(), "DateSelectType", 1);
    }
}

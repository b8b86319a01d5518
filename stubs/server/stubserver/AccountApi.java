// Part of the stand-in server for the app's API hosts: accounts (SMS codes, login, register, password,
// phone, profile, avatar, logoff), travellers, mailing addresses and feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class AccountApi extends Api {
    AccountApi(StubServer s) {
        super(s);
        // SMS codes (all new code flows send through sendNewPasswordSMS40)
        s.signed("GET", "accounts/sendNewPasswordSMS40", r -> sendSms(r));
        s.signed("GET", "accounts/sendConfirmSMS40", r -> sendSms(r));
        s.signed("GET", "accounts/checkConfirmSMS40", r -> String.valueOf(st.checkSms(phone(r, "phoneNum"), r.p("confirmCode"), false)));
        s.signed("POST", "accounts/ExistsMobileAccount40", r -> J.o("ExistsMobileAccount", st.userByPhone(phone(r, "phone")) != null));
        s.signed("POST", "accounts/ExistsSMSCodeAndInvitationCode", r -> st.checkSms(phone(r, "phone"), r.p("SMSCode"), false)
                ? successTrue("验证成功") : failTrue("验证码错误"));
        s.a("GET", "Comm/GetTimeStamp", r -> String.valueOf(Store.nowMs() / 1000));
        s.a("GET", "app/IsNeedAddationalCheck", r -> J.o("Code", 0, "NeedAddationalCheck", false, "Msg", "", "Data", new JsonObject()));

        // the login and register of the current screens (UGC host)
        s.u("POST", "account/frontuser/login/phone/code", r -> {
            String phone = des(r, "phone");
            Store.User u = st.userByPhone(phone);
            if (u == null) throw new Req.Err(400, "该手机号尚未注册，请先注册");
            if (!st.checkSms(phone, r.need("code"), true)) throw new Req.Err(400, "验证码错误");
            return login(u);
        });
        s.u("POST", "account/frontuser/login/phone/password", r -> {
            String phone = des(r, "phone"), password = des(r, "password");
            Store.User u = st.userByPhone(phone);
            if (u == null) throw new Req.Err(400, "该手机号尚未注册");
            if (u.password == null || !u.password.equals(password)) throw new Req.Err(400, "账号或密码错误");
            return login(u);
        });
        s.u("POST", "account/frontuser/register/phone/code", r -> {
            String phone = des(r, "phone");
            checkPhone(phone);
            if (st.userByPhone(phone) != null) throw new Req.Err(400, "手机号已被注册，请登录");
            if (!st.checkSms(phone, r.need("code"), true)) throw new Req.Err(400, "验证码错误");
            return login(st.newUser(phone));
        });
        s.u("POST", "account/frontuser/third/login", r -> {
            String union = r.need("unionId");
            r.need("accessToken");
            for (Store.User u : st.users.values()) if (!u.loggedOff && union.equals(u.wxUnionId)) return login(u);
            throw new Req.Err(400, "请先绑定手机号");
        });
        s.u("PATCH", "account/frontuser/third/bind/phone", r -> {
            String phone = des(r, "phone"), union = r.need("unionId");
            checkPhone(phone);
            if (!st.checkSms(phone, r.need("code"), true)) throw new Req.Err(400, "验证码错误");
            Store.User u = st.userByPhone(phone);
            if (u == null) u = st.newUser(phone);
            else if (u.wxUnionId != null && !u.wxUnionId.equals(union)) throw new Req.Err(400, "该手机号已绑定其他微信");
            u.wxUnionId = union;
            return login(u);
        });
        s.u("GET", "account/curuserfullinfo", r -> userJson(r.needUser()));
        s.u("PUT", "account/simpleuserinfo", r -> {
            Store.User u = r.needUser();
            String nick = sec.deDes(r.p("nickName").replace("%2B", "+"));
            if (nick == null || nick.trim().isEmpty()) return J.o("success", 1, "message", "昵称不能为空");
            nick = nick.trim();
            if (nick.length() > 20) return J.o("success", 1, "message", "昵称不能超过20个字");
            for (Store.User o : st.users.values()) if (o != u && !o.loggedOff && nick.equals(o.nickName)) return J.o("success", 1, "message", "昵称已被使用");
            u.nickName = nick;
            u.signature = r.p("personalSignature");
            u.sex = r.i("sex", u.sex);
            if (r.has("birthDay")) u.birthDay = r.p("birthDay");
            if (r.has("cityId")) u.cityId = r.i("cityId", u.cityId);
            return J.o("success", 0, "message", "编辑成功");
        });
        s.u("GET", "dest/district/usual", r -> regions());
        s.a("POST", "accounts/UploadUserAvatar", r -> {
            Store.User u = oldUserOrNull(r);
            if (u == null) return J.o("Success", false, "Message", "用户不存在").toString();
            String url = uploadUrl(r.need("avatarSUrl"));
            if (url == null) return J.o("Success", false, "Message", "头像文件不存在").toString();
            u.avatar = url;
            return J.o("Success", true, "Avatar", url).toString();
        });

        // password, phone and nickname (old API)
        s.a("POST", "accounts/ResetPasswordWithPhone40", r -> {
            String phone = des(r, "Phone"), pwd = des(r, "newpassword");
            Store.User u = st.userByPhone(phone);
            if (u == null) return J.o("Success", false, "Status", 1, "Message", "该手机号尚未注册");
            if (pwd.length() < 6) return J.o("Success", false, "Status", 1, "Message", "密码至少6位");
            if (!st.checkSms(phone, r.p("confirmCode"), true)) return J.o("Success", false, "Status", 1, "Message", "验证码错误");
            u.password = pwd;
            return J.o("Success", true, "Status", 0, "Message", "密码已重置");
        });
        s.a("POST", "accounts/ModifyPassword40", r -> {
            Store.User u = oldUserOrNull(r);
            String old = des(r, "oldpassword"), pwd = des(r, "newpassword");
            if (u == null || !old.equals(u.password)) return J.o("Success", false, "Status", 1, "Message", "原密码错误");
            if (pwd.length() < 6) return J.o("Success", false, "Status", 1, "Message", "密码至少6位");
            u.password = pwd;
            return J.o("Success", true, "Status", 0, "Message", "密码已修改");
        });
        s.a("POST", "accounts/CheckUserIDAndPassword40", r -> {
            Store.User u = oldUserOrNull(r);
            return J.o("UserIDAndPasswordCorrect", u != null && des(r, "password").equals(u.password));
        });
        s.a("POST", "accounts/ModifyUserPhone40", r -> {
            Store.User u = oldUserOrNull(r);
            String pwd = des(r, "password"), phone = des(r, "newPhone");
            if (u == null || !pwd.equals(u.password)) return J.o("Success", false, "Status", 1, "Message", "密码错误");
            checkPhone(phone);
            if (st.userByPhone(phone) != null) return J.o("Success", false, "Status", 1, "Message", "该手机号已被注册");
            if (!st.checkSms(phone, r.p("confirmCode"), true)) return J.o("Success", false, "Status", 1, "Message", "验证码错误");
            u.phone = phone;
            return J.o("Success", true, "Status", 0, "Message", "手机号已修改", "Mobile", phone);
        });
        s.a("POST", "Accounts/CheckNickName", r -> {
            String nick = r.need("nickName").trim();
            long self = r.l("userID");
            for (Store.User o : st.users.values()) if (o.id != self && !o.loggedOff && nick.equals(o.nickName)) return fail0("昵称已被使用");
            return success0("昵称可以使用");
        });
        s.signed("POST", "accounts/UpdateNickName40", r -> {
            Store.User u = oldUserOrNull(r);
            String nick = des(r, "nickName"), pwd = desOpt(r, "password");
            if (u == null || (!pwd.isEmpty() && !pwd.equals(u.password))) return fail0("密码错误");
            for (Store.User o : st.users.values()) if (o != u && !o.loggedOff && nick.equals(o.nickName)) return fail0("昵称已被使用");
            u.nickName = nick;
            return success0("昵称已修改");
        });

        // the legacy register and login screens (old API)
        s.a("POST", "accounts/RegistPhoneUser50", r -> register(r, des(r, "Phone"), des(r, "Password"), des(r, "ConfirmPassword"), r.p("NickName")));
        s.a("POST", "accounts/RegistPhoneUser40", r -> register(r, des(r, "Phone"), des(r, "password"), des(r, "ConfirmPassword"), ""));
        s.a("POST", "accounts/MobileLogin40", r -> {
            Store.User u = st.userByPhone(des(r, "Phone"));
            if (u == null || !des(r, "Password").equals(u.password)) return J.o("Success", false, "Status", 1, "Message", "账号或密码错误");
            return legacyLogin(u);
        });
        s.a("POST", "accounts/PhoneNumLogin", r -> {
            String phone = des(r, "Phone");
            Store.User u = st.userByPhone(phone);
            if (u == null) return J.o("Success", false, "Status", 1, "Message", "该手机号尚未注册");
            if (!st.checkSms(phone, r.p("ConfirmCode"), true)) return J.o("Success", false, "Status", 1, "Message", "验证码错误");
            return legacyLogin(u);
        });
        s.a("POST", "accounts/CheckThirdPartyBind", r -> {
            Store.User u = st.userByPhone(des(r, "Phone"));
            String union = r.p("Unionid");
            if (u != null && u.wxUnionId != null && !u.wxUnionId.equals(union)) return failTrue("该手机号已绑定其他微信");
            return successTrue("可以绑定");
        });
        s.a("POST", "Accounts/LogOff", r -> {
            Store.User u = oldUserOrNull(r);
            String phone = r.p("Phone");
            String plain = sec.deDes(phone);
            if (plain != null) phone = plain;
            if (u == null) return J.o("Code", 5, "Message", "账号不存在");
            if (!phone.equals(u.phone)) return J.o("Code", 4, "Message", "手机号与当前账号不符");
            for (Store.Order o : st.orders.values())
                if (o.userId == u.id && (o.state == ORDER_PAID || o.state == ORDER_SUBMITTED)) return J.o("Code", 6, "Message", "您还有未完成的订单，暂不能注销");
            u.loggedOff = true;
            st.tokens.values().removeIf(id -> id == u.id);
            return J.o("Code", 0, "Message", "账号已注销");
        });

        s.signed("POST", "accounts/UpdatePersonalSignature", r -> {
            Store.User u = oldUserOrNull(r);
            String text = r.p("personalSignature").trim();
            if (u == null) return J.o("Success", false, "Message", "用户不存在");
            if (text.length() > 50) return J.o("Success", false, "Message", "个性签名不能超过50个字");
            u.signature = text;
            return J.o("Success", true, "Message", "修改成功", "PersonalSignature", text);
        });
        s.a("POST", "accounts/UpdateUserThemeCover", r -> {
            Store.User u = oldUserOrNull(r);
            if (u == null) return failTrue("用户不存在");
            if (r.p("ThemeCoverSN").isEmpty()) return failTrue("请选择封面");
            u.themeCover = r.p("ThemeCoverSN");
            return successTrue("封面已更换");
        });
        s.a("POST", "accounts/UpdateSysMessageState", r -> {
            Store.User u = st.user(r.l("curUserID"));
            if (u == null) throw new Req.Err(404, "用户不存在");
            u.groupReadAt.put(r.i("msgID", 0), Store.nowMs());
            return successTrue("");
        });

        // followers (old API)
        s.a("GET", "accounts/GetFollowers", r -> fans(r, true));
        s.a("GET", "accounts/GetFollowings", r -> fans(r, false));
        s.a("POST", "accounts/UpdateFollowerFollowingRel", r -> {
            Store.User u = st.user(r.l("follower")), o = st.user(r.l("following"));
            if (u == null) return failTrue("请先登录");
            if (o == null || o.id == u.id) return failTrue(o == null ? "用户不存在" : "不能关注自己");
            if (!"false".equals(r.p("isFollow"))) {
                if (u.following.add(o.id)) st.news.add(new long[]{1, u.id, o.id, Store.nowMs()});
            } else u.following.remove(o.id);
            JsonObject out = successTrue(u.following.contains(o.id) ? "关注成功" : "已取消关注");
            out.addProperty("FollowState", followState(u, o));
            out.addProperty("FollowersCount", followers(u));
            out.addProperty("FollowingsCount", u.following.size());
            out.addProperty("OthersFollowersCount", followers(o));
            out.addProperty("OthersFollowingsCount", o.following.size());
            return out;
        });

        // travellers: names, ID numbers and phones travel DES-encrypted both ways
        s.a("POST", "Hotel/GetTravelPersonByUserId", r -> {
            Store.User u = oldUserOrNull(r);
            JsonArray list = new JsonArray();
            if (u != null) for (JsonObject t : st.travellers.values()) {
                if (t.get("UserID").getAsLong() != u.id) continue;
                JsonObject c = t.deepCopy();
                c.remove("UserID");
                c.addProperty("UserID", String.valueOf(u.id));
                for (String k : new String[]{"TravelPersonName", "IDNumber", "Phone"}) c.addProperty(k, sec.des(Store.str(t, k)));
                list.add(c);
            }
            JsonArray types = new JsonArray();
            for (com.google.gson.JsonElement e : st.data.getAsJsonArray("cardTypes"))
                types.add(J.o("cardTypeID", Store.str(e.getAsJsonObject(), "id"), "cardTypeDes", Store.str(e.getAsJsonObject(), "name")));
            return J.o("TravelPersonList", list, "CardTypeList", types);
        });
        s.signed("POST", "Hotel/AddTravelPerson", r -> saveTraveller(r, true));
        s.signed("POST", "Hotel/UpdateTravelPerson", r -> saveTraveller(r, false));
        s.a("POST", "Hotel/DeleteTravelPerson", r -> {
            JsonObject t = st.travellers.remove(r.l("ID"));
            return t == null ? failTrue("出行人不存在") : successTrue("删除成功");
        });

        // mailing addresses
        s.signed("GET", "accounts/GetReceivePeopleInformation", r -> {
            Store.User u = oldUserOrNull(r);
            JsonArray list = new JsonArray();
            if (u != null) for (JsonObject a : st.addresses.values()) if (a.get("UserId").getAsLong() == u.id) list.add(a);
            return list;
        });
        s.a("POST", "accounts/AddReceivePeopleInformation", r -> {
            Store.User u = oldUserOrNull(r);
            if (u == null) return J.o("Success", 1, "Message", "用户不存在");
            String err = checkAddress(r);
            if (err != null) return J.o("Success", 1, "Message", err);
            long id = st.nextId();
            st.addresses.put(id, address(id, u.id, r));
            return J.o("Success", 0, "Message", "添加成功", "BizID", String.valueOf(id));
        });
        s.a("POST", "accounts/UpdateReceivePeopleInformation", r -> {
            JsonObject old = st.addresses.get(r.l("ID"));
            if (old == null) return failTrue("地址不存在");
            String err = checkAddress(r);
            if (err != null) return failTrue(err);
            st.addresses.put(r.l("ID"), address(r.l("ID"), old.get("UserId").getAsLong(), r));
            return J.o("Success", true, "Message", "修改成功", "BizID", String.valueOf(r.l("ID")));
        });
        s.a("GET", "accounts/DelReceivePeopleInformation", r ->
                st.addresses.remove(r.l("id")) == null ? failTrue("地址不存在") : successTrue("删除成功"));

        // feedback
        s.signed("POST", "App/AddSuggesstions", r -> {
            String content = r.p("Content").trim();
            if (content.isEmpty()) return failTrue("请填写意见内容");
            st.feedback.add(J.o("UserID", r.p("UserID"), "Content", content, "Time", now()));
            return successTrue("感谢您的反馈");
        });
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Req.Err(400, "手机号格式不正确");
    }

    /** A phone parameter sent in plain text (the code and check calls). */
    private static String phone(Req r, String name) {
        String p = r.need(name).trim();
        checkPhone(p);
        return p;
    }

    private Object sendSms(Req r) {
        st.newSmsCode(phone(r, "phoneNum"));
        return "true";
    }

    private JsonObject login(Store.User u) {
        return J.o("accessToken", J.o("access_token", st.newToken(u), "token_type", "Bearer", "expires_in", 30 * 24 * 3600),
                "userID", u.id, "nickName", u.nickName, "mobile", u.phone);
    }

    private JsonObject legacyLogin(Store.User u) {
        return J.o("Success", true, "Status", 0, "Message", "登录成功",
                "Access_Token", J.o("access_token", st.newToken(u), "UserID", u.id),
                "Mobile", u.phone, "Avatar", avatar(u), "CustomerType", u.customerType, "ShowPartner", u.partner,
                "PersonalSignature", u.signature, "FollowersCount", followers(u), "FollowingsCount", u.following.size());
    }

    private JsonObject register(Req r, String phone, String pwd, String confirm, String nick) {
        if (!phone.matches("1\\d{10}")) return failTrue("手机号格式不正确");
        if (st.userByPhone(phone) != null) return failTrue("手机号已被注册");
        if (pwd.length() < 6) return failTrue("密码至少6位");
        if (!pwd.equals(confirm)) return failTrue("两次输入的密码不一致");
        Store.User u = st.newUser(phone);
        u.password = pwd;
        if (!nick.trim().isEmpty()) u.nickName = nick.trim();
        return J.o("Success", true, "Message", "注册成功", "Data", String.valueOf(u.id), "Mobile", phone, "Email", "");
    }

    private JsonArray fans(Req r, boolean followers) {
        Store.User home = st.user(r.l("userID")), cur = st.user(r.l("curUserID"));
        List<Store.User> list = new ArrayList<>();
        if (home != null) for (Store.User o : st.users.values()) {
            if (o.loggedOff) continue;
            if (followers ? o.following.contains(home.id) : home.following.contains(o.id)) list.add(o);
        }
        int start = r.i("start", 0), count = r.i("count", 20);
        JsonArray out = new JsonArray();
        for (int i = start; i < list.size() && i < start + count; i++) {
            Store.User o = list.get(i);
            out.add(J.o("UserID", String.valueOf(o.id), "NickName", o.nickName, "AvatarUrl", avatar(o),
                    "FollowState", followState(cur, o)));
        }
        return out;
    }

    /** As the app reads it: 0 none, 1 cur follows o, 2 o follows cur, 3 both. */
    private static int followState(Store.User cur, Store.User o) {
        return cur == null ? 0 : (cur.following.contains(o.id) ? 1 : 0) + (o.following.contains(cur.id) ? 2 : 0);
    }

    private JsonObject saveTraveller(Req r, boolean add) {
        JsonObject t = r.obj("travelPerson");
        if (t == null) return failTrue("缺少出行人信息");
        Store.User u = st.user(t.has("UserID") ? (long) Double.parseDouble(J.s(t.get("UserID"))) : 0);
        if (u == null) return failTrue("用户不存在");
        String name = plain(Store.str(t, "TravelPersonName")), idNo = plain(Store.str(t, "IDNumber")), phone = plain(Store.str(t, "Phone"));
        if (name == null || idNo == null || phone == null) throw new Req.Err(400, "出行人信息无法解密");
        if (name.trim().isEmpty()) return failTrue("请填写出行人姓名");
        if (idNo.trim().isEmpty()) return failTrue("请填写证件号码");
        long id = add ? st.nextId() : (long) Double.parseDouble(Store.str(t, "ID").isEmpty() ? "0" : Store.str(t, "ID"));
        if (!add && !st.travellers.containsKey(id)) return failTrue("出行人不存在");
        String type = Store.str(t, "IDType");
        String typeName = Store.str(t, "CardTypeName");
        for (com.google.gson.JsonElement e : st.data.getAsJsonArray("cardTypes"))
            if (Store.str(e.getAsJsonObject(), "id").equals(type)) typeName = Store.str(e.getAsJsonObject(), "name");
        st.travellers.put(id, J.o("ID", String.valueOf(id), "TravelPersonName", name.trim(), "IDType", type, "CardTypeName", typeName,
                "IDNumber", idNo.trim(), "Phone", phone.trim(), "Birthday", Store.str(t, "Birthday"), "UserID", u.id));
        return successTrue(add ? "添加成功" : "修改成功");
    }

    private static String checkAddress(Req r) {
        if (r.p("ReceiveName").trim().isEmpty()) return "请填写收件人";
        if (!r.p("ReceivePhone").trim().matches("1\\d{10}")) return "请填写正确的手机号";
        if (r.p("ReceiveAddress").trim().isEmpty()) return "请填写详细地址";
        return null;
    }

    private static JsonObject address(long id, long userId, Req r) {
        return J.o("ID", String.valueOf(id), "UserId", userId, "ReceiveName", r.p("ReceiveName").trim(),
                "ReceivePhone", r.p("ReceivePhone").trim(), "ReceiveAddress", r.p("ReceiveAddress").trim(), "IsSelected", false);
    }

    /** Provinces with their cities and districts, for the city picker of the profile page. */
    private JsonArray regions() {
        JsonArray out = new JsonArray();
        java.util.Map<String, JsonArray> byProvince = new java.util.LinkedHashMap<>();
        for (JsonObject c : st.cities.values()) {
            JsonArray districts = new JsonArray();
            for (com.google.gson.JsonElement d : c.getAsJsonArray("districts")) {
                JsonObject o = d.getAsJsonObject();
                districts.add(J.o("districtId", o.get("id").getAsInt(), "districtName", Store.str(o, "name")));
            }
            byProvince.computeIfAbsent(Store.str(c, "province"), k -> new JsonArray())
                    .add(J.o("name", Store.str(c, "name"), "districtId", c.get("id").getAsInt(), "districtName", Store.str(c, "name"), "districts", districts));
        }
        int i = 0;
        for (java.util.Map.Entry<String, JsonArray> e : byProvince.entrySet())
            out.add(J.o("name", e.getKey(), "districtId", ++i, "districtName", e.getKey(), "districts", e.getValue()));
        return out;
    }
}

/*
 * Static helpers that turn JSON response text from several server endpoints into maps, strings,
 * flags and bean lists. The get* accessors at the top read one field and fall back to a fixed
 * value when the key is missing or holds JSON null. Several parsers below read their fields
 * through these accessors, so an absent field there becomes "" instead of an exception. The
 * parsers share no state, and each builds a fresh JSONObject or JSONArray from its argument. Some
 * catch JSONException and return null, "", false or an empty or partial list, while others declare
 * it and leave it to the caller.
 */
package com.dravilia.utils;

import com.dravilia.model.bean.BlogItemBean2;
import com.dravilia.model.bean.BlogItemComment;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.VerificationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHandle {

    /**
     * json解析boolean类型值
     */
    public static boolean getBoolean(JSONObject o, String name) throws JSONException {
        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // yields false; a present value that is not a boolean still makes getBoolean throw.
        return !o.isNull(name) ? o.getBoolean(name) : false;
    }

    /**
     * json解析int类型值
     */
    public static int getInt(JSONObject o, String name) throws JSONException {
        // A missing or null field yields 2 rather than 0, unlike the other accessors here; the
        // overload below lets the caller choose the fallback.
        return !o.isNull(name) ? o.getInt(name) : 2;
    }

    /**
     * json解析int类型值(带默认值)
     */
    public static int getInt(JSONObject o, String name, int defaultVal) throws JSONException {
        return !o.isNull(name) ? o.getInt(name) : defaultVal;
    }

    /**
     * json解析long类型值
     */
    public static long getLong(JSONObject o, String name) throws JSONException {
        // A missing or null field yields 0, but a present non-numeric value throws JSONException
        // instead of defaulting.
        return !o.isNull(name) ? o.getLong(name) : 0;
    }

    /**
     * json解析double类型值
     */
    public static double getDouble(JSONObject o, String name) throws JSONException {
        // Same rule as getLong: missing or null gives 0.0, and a present non-numeric value throws.
        return !o.isNull(name) ? o.getDouble(name) : 0;
    }

    /**
     * json解析String类型值
     */
    public static String getString(JSONObject o, String name) throws JSONException {
        // A missing or null field yields "", so callers here can call trim() or equals on the
        // result without a null check.
        return !o.isNull(name) ? o.getString(name) : "";
    }


    /**
     * 解析新浪用户昵称
     */
    public static String getJSONSinaUserInfo(String JStr) {
        // Stays null when the text is not valid JSON; a valid object without screen_name yields ""
        // instead.
        String name = null;
        try {
            JSONObject o = new JSONObject(JStr);
            name = getString(o, "screen_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Copies five fixed keys into a new map, storing "" for any absent key, so a returned map
     * always holds exactly these five entries; invalid JSON is thrown to the caller.
     */
    public static HashMap<String, String> resultJSON(String result) throws JSONException {

        HashMap<String, String> resultMap = new HashMap<String, String>();

        JSONObject json = new JSONObject(result);
        resultMap.put("type", getString(json, "type"));
        resultMap.put("buildingid", getString(json, "buildingid"));
        resultMap.put("url", getString(json, "url"));
        resultMap.put("cityname", getString(json, "cityname"));
        resultMap.put("versionname", getString(json, "versionname"));

        return resultMap;
    }

    /**
     * True only when the result field, once trimmed, equals "ok" ignoring case, e.g. " OK " gives
     * true; a missing field gives "", and invalid JSON is caught, so both of these give false.
     */
    public static boolean getCheWeiDaiRequestRes(String res) {
        boolean flag = false;
        try {
            JSONObject jo = new JSONObject(res);
            String resultTemp = getString(jo, "result");
            if ("ok".equalsIgnoreCase(resultTemp.trim())) {
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 解析地理位置数据
     */
    public static HashMap<String, String> locationJson(String result) throws JSONException {
        // Returns an empty map for null or empty input, for a status code other than 200, or for
        // an empty Placemark array; otherwise it fills the map from the first placemark only.
        HashMap<String, String> resultMap = new HashMap<String, String>();
        if (result != null && !result.equals("")) {
            JSONObject json = new JSONObject(result);
            // getJSONObject and getInt throw JSONException when Status or code is absent, and that
            // exception reaches the caller.
            if (json.getJSONObject("Status").getInt("code") == 200) {
                JSONArray jsarray = json.getJSONArray("Placemark");
                if (jsarray != null && jsarray.length() > 0) {
                    JSONObject js = jsarray.getJSONObject(0);
                    // Keeps only the text before the first space, e.g. "A B C" gives "A".
                    String address = js.getString("address").split(" ")[0];
                    resultMap.put("address", address);
                    JSONObject AddressDetails = js.getJSONObject("AddressDetails");
                    JSONObject Point = js.getJSONObject("Point");
                    JSONObject Country = AddressDetails.getJSONObject("Country");
                    resultMap.put("AdministrativeAreaName", JSONHandle.getString(Country.getJSONObject("AdministrativeArea"), "AdministrativeAreaName"));
                    resultMap.put("CountryName", JSONHandle.getString(Country, "CountryName"));
                    resultMap.put("CountryNameCode", JSONHandle.getString(Country, "CountryNameCode"));
                    // The coordinates array is read as longitude at index 0 and latitude at index
                    // 1, and both are stored as strings.
                    JSONArray coordinates = Point.getJSONArray("coordinates");
                    String longtitude = coordinates.getString(0);
                    String latitude = coordinates.getString(1);
                    resultMap.put("longtitude", longtitude);
                    resultMap.put("latitude", latitude);
                }

            }

        }
        return resultMap;
    }

    /**
     * 获得新浪微博的数据
     */
    public static List<BlogItemBean2> getSinaBlogItems(String jstr) {
        List<BlogItemBean2> blogItems = new ArrayList<BlogItemBean2>();
        // Null or empty input returns the empty list without parsing.
        if (jstr != null && !jstr.equals("")) {
            try {
                JSONObject jo = new JSONObject(jstr);
                JSONArray ja = jo.getJSONArray("statuses");
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        BlogItemBean2 bib = new BlogItemBean2();
                        JSONObject o = ja.getJSONObject(i);
                        // A status without a user object makes getJSONObject throw; the catch
                        // below then returns the items collected before that status.
                        JSONObject o2 = o.getJSONObject("user");
                        bib.setId(getString(o, "id"));
                        bib.setText(getString(o, "text"));
                        bib.setSource(getString(o, "source"));
                        if (o2 != null) {
                            bib.setuId(getString(o2, "id"));
                            bib.setScreen_name(getString(o2, "screen_name"));
                            bib.setProfile_image_url(getString(o2, "profile_image_url"));
                        }
                        bib.setIn_reply_to_status_id(getString(o, "in_reply_to_status_id"));
                        bib.setIn_reply_to_user_id(getString(o, "in_reply_to_user_id"));

                        bib.setCreated_at(getString(o, "created_at"));
                        bib.setThumbnail_pic(getString(o, "thumbnail_pic"));
                        bib.setBmiddle_pic(getString(o, "bmiddle_pic"));
                        bib.setOriginal_pic(getString(o, "original_pic"));
                        blogItems.add(bib);
                    }
                    return blogItems;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return blogItems;
    }

    /**
     * 获得同步微薄的数据
     */
    public static List<BlogItemBean2> getSynWeibo(String jstr) {
        List<BlogItemBean2> weiboItems = new ArrayList<BlogItemBean2>();
        try {
            JSONObject jo = new JSONObject(jstr);
            // The plain getString calls in this method throw when a key is missing, which ends the
            // loop and returns the entries parsed so far.
            String flag = jo.getString("flag");
            // The flag must equal "success" exactly after trimming; any other value returns the
            // empty list.
            if (flag != null && flag.trim().equals("success")) {
                JSONArray ja = jo.getJSONArray("detail");
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsono = ja.getJSONObject(i);
                        // Only detail entries whose type is "1" become beans, and entries of other
                        // types are skipped.
                        if (jsono.getString("type") != null && jsono.getString("type").equals("1")) {
                            BlogItemBean2 weiboBean = new BlogItemBean2();
                            weiboBean.setText(jsono.getString("content"));
                            weiboBean.setCreated_at(jsono.getString("createtime"));
                            // The single img value fills both the original and the middle picture
                            // fields.
                            weiboBean.setOriginal_pic(jsono.getString("img"));
                            weiboBean.setBmiddle_pic(jsono.getString("img"));
                            weiboBean.setuId(jsono.getString("link_url"));
                            weiboBean.setProfile_image_url(jsono.getString("logopic"));
                            weiboBean.setScreen_name(jsono.getString("name"));
                            weiboBean.setAccessToken(jsono.getString("token"));
                            weiboBean.setId(jsono.getString("weiboid"));
                            weiboBean.setSource(getString(jsono, "source"));
                            weiboItems.add(weiboBean);
                        }
                    }
                    return weiboItems;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weiboItems;
    }

    /**
     * 获得同步楼盘的数据
     */
    public static List<NewBuildingDetailBean> getSynBuilding(String jstr) {
        List<NewBuildingDetailBean> buildingItems = new ArrayList<NewBuildingDetailBean>();
        try {
            JSONObject jo = new JSONObject(jstr);
            String flag = jo.getString("flag");
            // As in getSynWeibo, a missing flag throws and any value other than "success" leaves
            // the list empty.
            if (flag != null && flag.trim().equals("success")) {
                JSONArray ja = jo.getJSONArray("data");
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jsono = ja.getJSONObject(i);
                        NewBuildingDetailBean buildingBean = new NewBuildingDetailBean();
                        // Every field here is read through getString, so absent keys become "" and
                        // do not abort the loop.
                        String city_name = getString(jsono, "city_name");//城市名称
                        String property_id = getString(jsono, "property_id");//楼盘id
                        String property_name = getString(jsono, "property_name");//楼盘名称
                        String average_price = getString(jsono, "average_price");//楼盘均价
                        String average_price_unit = getString(jsono, "price_unit");//楼盘均价单位
                        String property_address = getString(jsono, "property_address");//楼盘地址
                        String thumbnail_img = getString(jsono, "thumbnail_img");//楼盘图片
                        String detail_method_xml = getString(jsono, "detail_method_xml");//请求详情数据的地址
                        String building_type = getString(jsono, "building_type");//楼盘类别
                        String new_zuoffer_price = getString(jsono, "new_zuoffer_price");
                        String new_zuoffer_price_unit = getString(jsono, "new_zuoffer_price_unit");
                        String new_erfoffer_price = getString(jsono, "new_erfoffer_price");
                        String new_erfoffer_price_unit = getString(jsono, "new_erfoffer_price_unit");
                        buildingBean.setNew_zuoffer_price(new_zuoffer_price);
                        buildingBean.setNew_zuoffer_price_unit(new_zuoffer_price_unit);
                        buildingBean.setNew_erfoffer_price(new_erfoffer_price);
                        buildingBean.setNew_erfoffer_price_unit(new_erfoffer_price_unit);
                        buildingBean.setId(property_id);
                        buildingBean.setName(property_name);
                        buildingBean.setPrice(average_price);
                        buildingBean.setPriceUnit(average_price_unit);
                        buildingBean.setLoupandizhi(property_address);
                        buildingBean.setTitlePagePic(thumbnail_img);
                        buildingBean.setDetail_method_xml(detail_method_xml);
                        buildingBean.setBuildingType(building_type);
                        // A missing or null city_name arrives here as "" and falls back to the default.
                        if (city_name != null && !city_name.equals("")) {
                            buildingBean.setCity_name(city_name);
                        } else {
                            buildingBean.setCity_name("北京");//否则默认填写北京
                        }
                        buildingItems.add(buildingBean);
                    }
                    return buildingItems;
                }
            }
        } catch (Exception e) {
            // Any exception, such as invalid JSON or a missing data array, is swallowed, and the
            // list built so far is returned.
            e.printStackTrace();
        }
        return buildingItems;
    }

    /**
     * 获得楼盘博客的评论个数
     */
    public static String getSinaCommentCount(String jstr) {
        // Expects a top-level array and reads comments from its first element only; invalid JSON,
        // an empty array or a missing field leaves the result as "".
        String commentTotalCount = "";
        try {
            JSONArray jArray = new JSONArray(jstr);
            JSONObject commentObj = (JSONObject) jArray.get(0);
            commentTotalCount = commentObj.getString("comments");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return commentTotalCount;
    }

    /**
     * 获得楼盘博客的评论数据
     */
    public static ArrayList<BlogItemComment> getSinaComment(String jstr) throws JSONException {

        // Parses the comments array into one bean per element, in order; a missing user, name,
        // text or created_at throws JSONException to the caller, and the whole list is discarded.
        ArrayList<BlogItemComment> currentCommentList = new ArrayList<BlogItemComment>();

        JSONObject json = new JSONObject(jstr);
        JSONArray jArray = (JSONArray) json.get("comments");

        for (int i = 0; i < jArray.length(); i++) {
            BlogItemComment commentItem = new BlogItemComment();
            JSONObject commentObj = (JSONObject) jArray.get(i);

            JSONObject userObj = commentObj.getJSONObject("user");
            commentItem.setName(userObj.getString("name"));
            commentItem.setContent(commentObj.getString("text"));
            // created_at is passed through DateFormatUtil.formatDate before it is stored.
            commentItem.setTime(DateFormatUtil.formatDate(commentObj.getString("created_at")));
            currentCommentList.add(commentItem);
        }

        return currentCommentList;
    }

    /**
     * 获取注册验证码
     */
    public static String getVerificationCode(String json) {
        // Returns the code inside the result object only when status equals "success" exactly,
        // case-sensitive; null or empty input, invalid JSON, a missing result or any other status
        // gives null.
        if (json != null && !json.equals("")) {
            try {
                JSONObject js = new JSONObject(json);
                if (getString(js, "status").equals("success")) {
                    JSONObject js1 = js.getJSONObject("result");
                    return getString(js1, "code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 获取注册信息
     */
    public static VerificationBean getVerification(String json) {
        // Returns null only for null or empty input or invalid JSON; any parsed object yields a
        // bean whose state code holds statetype.
        if (json != null && !json.equals("")) {
            try {
                JSONObject js = new JSONObject(json);
                VerificationBean bean = new VerificationBean();
                bean.setStateCode(getString(js, "statetype"));
                // With a statetype of "ok" in any case, the account and code are filled; otherwise
                // the server message goes into the verification code field and the account stays
                // unset, so the state code is what tells a code from an error message.
                if (getString(js, "statetype").equalsIgnoreCase("ok")) {
                    bean.setDraviliaAccount(getString(js, "phoneuserd"));
                    bean.setVerificationCode(getString(js, "code"));
                } else {
                    bean.setVerificationCode(getString(js, "message"));
                }
                return bean;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 获取优惠券总数
     */
    public static String getCouponCount(String json) {
        // Returns coupon_counts when statetype is "ok" in any case, and "" if that field is
        // absent; null or empty input, invalid JSON or any other statetype gives null.
        if (json != null && !json.equals("")) {
            try {
                JSONObject js = new JSONObject(json);
                if ("ok".equalsIgnoreCase(getString(js, "statetype"))) {
                    return getString(js, "coupon_counts");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}

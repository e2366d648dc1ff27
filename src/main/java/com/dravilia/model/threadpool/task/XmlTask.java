/*
 * Turns one XML response into model beans by running a callback-driven parser over the request's
 * url and params, and filling beans from element attributes and text. The string pageInfo chooses
 * which element names matter, and every callback tests it; for one page kind it is rewritten
 * partway through the parse. Start callbacks create beans and raise flags. Character callbacks
 * append text to StringBuffers while a flag is raised. End callbacks lower flags, copy buffered
 * text into beans and publish finished beans to either beanClass or the parser's sourceObj. All
 * parse state lives in fields that runTask never resets.
 */
package com.dravilia.model.threadpool.task;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.dravilia.model.bean.Account;
import com.dravilia.model.bean.AdvertisesBean;
import com.dravilia.model.bean.AppVersionBean;
import com.dravilia.model.bean.BGHomePage;
import com.dravilia.model.bean.BaseBean;
import com.dravilia.model.bean.BestSeller;
import com.dravilia.model.bean.BlogCommentChannel;
import com.dravilia.model.bean.BlogCommentClassify;
import com.dravilia.model.bean.BrandAndBuildingBean;
import com.dravilia.model.bean.BrandDetailBean;
import com.dravilia.model.bean.BuildingCommentBean;
import com.dravilia.model.bean.BuildingCommentWriteBean;
import com.dravilia.model.bean.BuildingDetail;
import com.dravilia.model.bean.BuildingPic;
import com.dravilia.model.bean.BuildingPriceLineBean;
import com.dravilia.model.bean.BuildingRoom;
import com.dravilia.model.bean.BuildingStoreBean;
import com.dravilia.model.bean.BuildingStoreFloor;
import com.dravilia.model.bean.BuildingpicDetail;
import com.dravilia.model.bean.Buildingprice;
import com.dravilia.model.bean.BuildingpricelineDetail;
import com.dravilia.model.bean.ChangeCityBean;
import com.dravilia.model.bean.CityBean;
import com.dravilia.model.bean.Detail;
import com.dravilia.model.bean.DetailBuildingInfo;
import com.dravilia.model.bean.Details;
import com.dravilia.model.bean.ErFangPriceBean;
import com.dravilia.model.bean.ErFangYuanBean;
import com.dravilia.model.bean.ErFangYuanHomeBean;
import com.dravilia.model.bean.FloorPrice;
import com.dravilia.model.bean.HistoryPrice;
import com.dravilia.model.bean.HomePageBean;
import com.dravilia.model.bean.HotCityBean;
import com.dravilia.model.bean.MapBuildingBean;
import com.dravilia.model.bean.MapBuildingDetail;
import com.dravilia.model.bean.MapStyleBean;
import com.dravilia.model.bean.MyScanCouponBean;
import com.dravilia.model.bean.NewBuildingDetailBean;
import com.dravilia.model.bean.NewBuildingPriceFloorBean;
import com.dravilia.model.bean.Price;
import com.dravilia.model.bean.Price4Bean;
import com.dravilia.model.bean.QuatationBean;
import com.dravilia.model.bean.RecommendDetail;
import com.dravilia.model.bean.RecommendDetailItem;
import com.dravilia.model.bean.ReferencDetail;
import com.dravilia.model.bean.RoomTypeBean;
import com.dravilia.model.bean.SalesDetail;
import com.dravilia.model.bean.SearchBean;
import com.dravilia.model.bean.SearchResultItem;
import com.dravilia.model.bean.Sell;
import com.dravilia.model.bean.SellBean;
import com.dravilia.model.bean.StoreBean;
import com.dravilia.model.bean.StoreCityBean;
import com.dravilia.model.bean.StoreDetail;
import com.dravilia.model.bean.TokenBean;
import com.dravilia.model.bean.UpDownBean;
import com.dravilia.model.bean.ZuFangPriceBean;
import com.dravilia.model.bean.ZuFangYuanBean;
import com.dravilia.model.bean.ZuFangYuanHomeBean;
import com.dravilia.model.threadpool.TaskObject;
import com.dravilia.utils.SystemSettingSharedPreferencesUtils;
import com.dravilia.utils.TextUtil;
import com.dravilia.utils.XMLParser;
import com.dravilia.widget.ZuFangDetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public class XmlTask extends TaskObject {

    /**
     * Only the blog-classify text handler in doCharacters uses this, to open the
     * shared-preferences helper that stores the last modify time.
     */
    private Context ctx;
    /**
     * Request parameters, handed unchanged to XMLParser together with url when runTask builds the
     * parser.
     */
    HashMap<String, String> params;
    /**
     * Passed to parser.start as the last step of runTask; no other code in this class reads it.
     */
    private Handler handler;

    private String url;
    /**
     * One-shot flag for the GetToken and GetBlogClassify modes. Opening an access_token or
     * lastmodifytime element raises it, and the first characters callback after that clears it.
     * Only that first chunk of text is read, so any further chunks the parser delivers for the
     * same element are ignored.
     */
    private boolean getContent = false;
    /**
     * The classify currently being built. Each channel element goes into channels, which is
     * attached to this object and published to beanClass when the classify element closes.
     */
    private BlogCommentClassify bcc = null;
    private BlogCommentChannel channel = null;
    /**
     * Channel list for the current classify. A fresh list is created at each classify start, so
     * channels never leak from one classify into the next.
     */
    private ArrayList<BlogCommentChannel> channels = null;
    /**
     * Result list shared with the parser: created empty in the constructor, handed to XMLParser,
     * and appended to by many end and start handlers. Other page kinds add to the parser's
     * sourceObj instead, so a caller must read whichever collection its page kind fills.
     */
    private ArrayList<BaseBean> beanClass;
    private HashMap<String, String> obMap = new HashMap<String, String>();

    /**
     * Selects the page kind. Every callback compares it by exact, case-sensitive string, so a
     * value that matches no branch produces no beans. The MapBuildingBean start handler may
     * overwrite it with LoushiMap partway through the parse, and every later callback then follows
     * the LoushiMap branches.
     */
    private String pageInfo = "";
    private String tag = "";

    private AdvertisesBean adsBean;
    /**
     * 楼市相关
     **/
    private MapBuildingBean mapBuildingBean;
    /**
     * Shared by the ZxingScan and LoushiMap modes. The bean is created at a start tag, published
     * to beanClass at the matching detail end, and set back to null.
     */
    private MapBuildingDetail mapBuildingDetail;
    /**
     * Building info for LoushiMapSearchRentAndSecond. It is created at floor start, receives the
     * sales and partners lists when those elements close, and is published at floor end.
     */
    private DetailBuildingInfo detailInfo;
    /**
     * Search result for new_search. It is created at floor start, collects one MapBuildingDetail
     * per detail element, and is published to beanClass at floor end.
     */
    private SearchBean searchBean;

    /**
     * Text buffer for content elements. The QuotationInfo, BuildingComment and FloorBuildingDetail
     * modes all use these two fields. The buffer is replaced at each content start, and its text
     * is copied out and the buffer set to null at the matching end.
     */
    private boolean isContent = false;
    /**
     * True between a gendetail start and its end. While it is set, content text and attachment
     * lists go to the reply in gendetail instead of the top-level comment.
     */
    private boolean isGenderdetail = false;
    private StringBuffer content;

    /**
     * Top-level comment for BuildingComment. It is added to sourceObj the moment its detail
     * element opens and is filled in place afterwards. The detail end sets it back to null, so
     * every child element it needs must sit inside that detail.
     */
    private BuildingCommentBean buildingCommentBean;
    private BuildingCommentBean gendetail;
    private ArrayList<BuildingCommentBean> gendetails;

    /**
     * Attachment lists for the current comment or reply. Each chatpics or chatvideos start
     * replaces the list, and later chatpic or chatvideo entries go into the newest one.
     */
    private ArrayList<BuildingCommentBean.ChatPic> chatPics;
    private ArrayList<BuildingCommentBean.ChatVideo> chatVideos;

    /**
     * Name from the latest cityType element in getCityList. Every city detail that follows is
     * tagged with it until the next cityType element arrives.
     */
    private String cityType;
    private ArrayList<Account.WeiBo> weiBos;
    private Account account;
    private HotCityBean hotCityBean;
    private ArrayList<HotCityBean> hotCityBeans;

    /**
     * FloorPrice scope flags. They are raised while inside surrounding_community_prices or
     * reference_prices, and they decide which bean a detail element becomes.
     */
    private boolean surrounding_community_prices = false;
    private boolean reference_prices = false;

    private Detail surrounding_community_prices_detail;
    private ReferencDetail reference_prices_detail;
    private MapStyleBean styleBean;

    private BrandAndBuildingBean babb;
    private ArrayList<DetailBuildingInfo.Sales> sales;
    private ArrayList<DetailBuildingInfo.Partner> partners;
    private RecommendDetail recommendDetail;
    private RecommendDetailItem recommendDetailItem;
    /**
     * Text buffers for the parking-loan elements title, bank_detail and parking_detail. Each
     * buffer gets text only while its matching is_ flag is raised, and it is nulled once copied
     * into parkingLoan.
     */
    private StringBuffer detail_content, bank_detail_content, title_content;
    private boolean is_detail_content, is_bank_detail_content, is_title_content;

    private NewBuildingDetailBean newBuildingDetailBean;
    private NewBuildingDetailBean.ParkingLoan parkingLoan;
    private ArrayList<NewBuildingDetailBean.ParkingLoan> parkingLoans;
    private ArrayList<NewBuildingDetailBean.FloorDetailCoupon> floorDetailCoupons;
    private Details details;
    private Detail detail;
    private ArrayList<RecommendDetailItem.DetailItem> detailItems;
    private HomePageBean homePageBean;
    /**
     * True while inside a detail that belongs to a details block in NewBuildingDetail. Text
     * gathered during that time becomes the Detail's value when the detail element closes.
     */
    private boolean detailContentFlag = false;
    private StringBuffer detailContent = new StringBuffer();
    private SellBean sell;

    /**
     * NewBuildingDetail scope flags, plus depictFlag for ZuFangDetail and priceDetailsFlag for
     * NewBuildingPrice. A raised flag means the parser is inside that element, and it tells the
     * detail start handler which kind of bean to build.
     */
    private boolean salesFlag = false, detailsFlag = false, buildingpricelineFlag = false, secondPriceFlag = false,
            lendPriceFlag = false, referencDetailFlag = false, priceDetailsFlag = false, depictFlag = false;
    private List<Detail> d;
    private List<Details> detailInfo1;
    private StringBuffer depictContent = new StringBuffer();
    private ZuFangDetailBean zb;

    private List<Buildingprice> buildingPrices;

    private List<BuildingpricelineDetail> buildingpricelineDetail;

    private List<Price> b_line_price_list;
    private List<Price> b_line_twoprice_list;
    private ZuFangYuanBean zs;
    private ErFangYuanBean es;

    /**
     * Price points for the current one, two, three or other block in NewBuildingDetail. The field
     * starts as an empty list, so a price detail seen before any such block is added to this first
     * list.
     */
    private List<Price4Bean> priceDetails = new ArrayList<Price4Bean>();
    /**
     * Scope flags for ZuBuildingPrice and ErBuildingPrice. referencePricesFlag and roomTypeFlag
     * serve both modes, and each flag is lowered when its element closes.
     */
    private boolean rewardFlag = false, secondFlag = false, lendFlag = false, roomTypeFlag = false, referencePricesFlag = false, secondHistoryFlag = false;

    private ZuFangPriceBean zuFangPriceBean;
    private ErFangPriceBean erFangPriceBean;
    private FloorPrice floorPrice;
    private NewBuildingPriceFloorBean newBuildingPriceFloorBean;
    /**
     * The list that price details go into for NewBuildingPrice. Each one, two, three or other
     * start replaces it and appends it to the floor bean, so detail entries land in the block
     * opened most recently.
     */
    private List<Price4Bean> price4Beans;

    private BuildingStoreFloor bsf;

    private List<BuildingpicDetail> buildingpic;
    private RoomTypeBean roomTypeBean;
    private StoreBean storeBean;
    private QuatationBean quatationBean;
    private ArrayList<QuatationBean.Img> pics;
    private StoreCityBean storeCityBean;
    private StoreDetail storeDetail;
    private boolean isActivity;
    private boolean sellNoteFLag = false;

    private StringBuffer sellNoteContent = new StringBuffer();
    private StringBuffer acitvityBuffer;
    private UpDownBean upDownBean;
    private ArrayList<MapBuildingDetail.Coupon> coupons;

    /**
     * Both flags are cleared when a detail element closes in the FloorBuildingDetail mode.
     */
    private boolean price_flag;
    private boolean twoprice_flag;

    /**
     * Stores its arguments and creates the empty beanClass list. No network or parsing work
     * happens until runTask is called.
     */
    public XmlTask(Context ctx, HashMap<String, String> params, Handler handler, String url, String pageInfo) {
        this.ctx = ctx;
        this.beanClass = new ArrayList<BaseBean>();
        this.params = params;
        this.handler = handler;
        this.url = url;
        this.pageInfo = pageInfo;
    }

    @Override
    public void runTask() throws InterruptedException {

        // url, params and beanClass go to the parser constructor. The callbacks below write either
        // to beanClass directly or to the parser's sourceObj.
        XMLParser parser = new XMLParser(url, params, beanClass) {

            @Override
            protected void doStart(String uri, String localName, String qName,
                                   Attributes attributes) {
                // Builds one NewBuildingDetailBean tree. Several element names, detail above all,
                // are read differently depending on which scope flag is currently raised.
                if (pageInfo.equals("NewBuildingDetail")) {
                    // Opens the building. Every later element in this mode writes into
                    // newBuildingDetailBean, so floor must come first; the bean is added to
                    // sourceObj only when floor closes.
                    if (localName.equals("floor")) {
                        newBuildingDetailBean = new NewBuildingDetailBean();
                        newBuildingDetailBean.setId(attributes.getValue("id"));
                        newBuildingDetailBean.setName(attributes.getValue("name"));
                        newBuildingDetailBean.setBuilding_score(attributes.getValue("building_score"));
                        newBuildingDetailBean.setBuilding_property(attributes.getValue("building_property"));
                        newBuildingDetailBean.setNew_esfdeal_price(attributes.getValue("new_esfdeal_price"));
                        newBuildingDetailBean.setNew_erfoffer_price(attributes.getValue("new_erfoffer_price"));
                        newBuildingDetailBean.setNew_zuoffer_price(attributes.getValue("new_zuoffer_price"));

                        newBuildingDetailBean.setNew_esfdeal_price_unit(attributes.getValue("new_esfdeal_price_unit"));
                        newBuildingDetailBean.setNew_erfoffer_price_unit(attributes.getValue("new_erfoffer_price_unit"));
                        newBuildingDetailBean.setNew_zuoffer_price_unit(attributes.getValue("new_zuoffer_price_unit"));
                        newBuildingDetailBean.setPrice(attributes.getValue("price"));
                        newBuildingDetailBean.setTwoprice(attributes.getValue("twoprice"));
                        newBuildingDetailBean.setPriceUnit(attributes.getValue("priceUnit"));
                        newBuildingDetailBean.setTwopriceUnit(attributes.getValue("twopriceUnit"));
                        newBuildingDetailBean.setBuilding_status(attributes.getValue("building_status"));
                        newBuildingDetailBean.setKaifashang(attributes.getValue("kaifashang"));
                        newBuildingDetailBean.setLoupandizhi(attributes.getValue("loupandizhi"));
                        newBuildingDetailBean.setTitlePagePic(attributes.getValue("titlePagePic"));
                        newBuildingDetailBean.setSell_address(attributes.getValue("sell_address"));
                        newBuildingDetailBean.setErweima(attributes.getValue("erweima"));
                        newBuildingDetailBean.setLongitude(attributes.getValue("longitude"));
                        newBuildingDetailBean.setLatitude(attributes.getValue("latitude"));
                        newBuildingDetailBean.setLongitude_b(attributes.getValue("longitude_b"));
                        newBuildingDetailBean.setLatitude_b(attributes.getValue("latitude_b"));
                        newBuildingDetailBean.setPhoneNumber(attributes.getValue("phoneNumber"));
                        newBuildingDetailBean.setNumber400(attributes.getValue("number400"));
                        newBuildingDetailBean.setChatcount(attributes.getValue("chatcount"));
                        newBuildingDetailBean.setChatxmlurl(attributes.getValue("chatxmlurl"));
                        newBuildingDetailBean.setChatjson(attributes.getValue("chatjson"));
                        newBuildingDetailBean.setEsfandzu(attributes.getValue("esfandzu"));
                        newBuildingDetailBean.setZuprice_url(attributes.getValue("zuprice_url"));
                        newBuildingDetailBean.setEsfprice_url(attributes.getValue("esfprice_url"));
                        newBuildingDetailBean.setNewprice_url(attributes.getValue("newprice_url"));
                        newBuildingDetailBean.setPic_url(attributes.getValue("pic_url"));
                        newBuildingDetailBean.setPropertyCoupon(attributes.getValue("property_coupon"));
                        newBuildingDetailBean.setZu_url(attributes.getValue("zu_url"));
                        newBuildingDetailBean.setEsf_url(attributes.getValue("esf_url"));
                        newBuildingDetailBean.setPic_count(attributes.getValue("pic_count"));
                        newBuildingDetailBean.setPropertyParking(attributes.getValue("property_parking"));
                        // Fresh coupon and parking lists are attached here. A coupon or
                        // parkingloan element that came before floor would find no list to add to.
                        floorDetailCoupons = new ArrayList<NewBuildingDetailBean.FloorDetailCoupon>();
                        newBuildingDetailBean.setFloorDetailCoupons(floorDetailCoupons);

                        parkingLoans = new ArrayList<NewBuildingDetailBean.ParkingLoan>();
                        newBuildingDetailBean.setParkingLoans(parkingLoans);
                    } else if (localName.equals("parkingloan")) {
                        // The ParkingLoan is built as an inner instance of a throwaway
                        // NewBuildingDetailBean, not of newBuildingDetailBean. It is added to
                        // parkingLoans only when parkingloan closes.
                        parkingLoan = new NewBuildingDetailBean().new ParkingLoan();
                        parkingLoan.setParking_id(attributes.getValue("parking_id"));
                        parkingLoan.setDetail_url(attributes.getValue("detail_url"));
                        parkingLoan.setPrice(attributes.getValue("price"));
                        parkingLoan.setParking_type(attributes.getValue("parking_type"));
                        parkingLoan.setProperty_right_type(attributes.getValue("property_right_type"));
                        parkingLoan.setSupply_type(attributes.getValue("supply_type"));
                        parkingLoan.setParking_scale(attributes.getValue("parking_scale"));
                        parkingLoan.setSurplus_parking(attributes.getValue("surplus_parking"));
                        parkingLoan.setHas_coupon(attributes.getValue("has_coupon"));
                        parkingLoan.setTel(attributes.getValue("tel"));
                        parkingLoan.setDeposit(attributes.getValue("deposit"));
                        parkingLoan.setParking_linkurl(attributes.getValue("parking_linkurl"));
                    } else if (localName.equals("title")) {
                        is_title_content = true;
                        title_content = new StringBuffer();
                    } else if (localName.equals("bank_detail")) {
                        is_bank_detail_content = true;
                        bank_detail_content = new StringBuffer();
                    } else if (localName.equals("parking_detail")) {
                        is_detail_content = true;
                        detail_content = new StringBuffer();
                    } else if (localName.equals("coupon")) {
                        NewBuildingDetailBean.FloorDetailCoupon floorDetailCoupon = new NewBuildingDetailBean().new FloorDetailCoupon();
                        floorDetailCoupon.setCouponId(attributes.getValue("coupon_id"));
                        floorDetailCoupon.setCouponTitle(attributes.getValue("coupon_title"));
                        floorDetailCoupon.setCouponSubTitle(attributes.getValue("coupon_subtitle"));
                        floorDetailCoupon.setCouponDeadline(attributes.getValue("coupon_deadline"));
                        floorDetailCoupon.setCouponOverdue(attributes.getValue("coupon_overdue"));
                        floorDetailCoupon.setCouponisOverdue(attributes.getValue("coupon_isoverdue"));
                        floorDetailCoupons.add(floorDetailCoupon);
                    } else if (localName.equals("buildingpriceline")) {
                        buildingpricelineFlag = true;
                    } else if (localName.equals("second_price")) {
                        secondPriceFlag = true;
                    } else if (localName.equals("lend_price")) {
                        lendPriceFlag = true;
                    } else if (localName.equals("sales")) {
                        salesFlag = true;
                    } else if (localName.equals("reference_prices")) {
                        referencDetailFlag = true;
                    } else if (localName.equals("details")) {
                        detailsFlag = true;
                        details = new Details();
                        details.setName(attributes.getValue("name"));
                        newBuildingDetailBean.getDetailInfo().add(details);
                    } else if (localName.equals("pie_chart")) {
                        newBuildingDetailBean.getPc().setOne(Integer.parseInt(attributes.getValue("one")));
                        newBuildingDetailBean.getPc().setTwo(Integer.parseInt(attributes.getValue("two")));
                        newBuildingDetailBean.getPc().setThree(Integer.parseInt(attributes.getValue("three")));
                        newBuildingDetailBean.getPc().setOther(Integer.parseInt(attributes.getValue("other")));
                        newBuildingDetailBean.getPc().setSale(Integer.parseInt(attributes.getValue("sale")));
                        newBuildingDetailBean.getPc().setCopy_right(attributes.getValue("copy_right"));
                    } else if (localName.equals("detail")) {
                        if (buildingpricelineFlag) {
                            BuildingPriceLineBean b = new BuildingPriceLineBean();
                            b.setPrice(attributes.getValue("price"));
                            b.setTwoprice(attributes.getValue("twoprice"));
                            b.setPricetime(attributes.getValue("pricetime"));
                            newBuildingDetailBean.getLines().add(b);
                        } else if (referencDetailFlag) {
                            ReferencDetail r = new ReferencDetail();
                            r.setReference_name(attributes.getValue("reference_name"));
                            r.setReference_price(attributes.getValue("reference_price"));
                            r.setDraw_R(attributes.getValue("draw_R"));
                            r.setDraw_G(attributes.getValue("draw_G"));
                            r.setDraw_B(attributes.getValue("draw_B"));
                            newBuildingDetailBean.getRds().add(r);
                        } else if (detailsFlag) {
                            // The detail's value is its text, not an attribute. A new buffer is
                            // started here and copied into detail when the element closes.
                            detailContentFlag = true;
                            detailContent = new StringBuffer();
                            detail = new Detail();
                            detail.setName(attributes.getValue("name"));
                            details.getDetails().add(detail);
                        } else if (salesFlag && attributes.getValue("name") != null) {
                            SalesDetail sales = new SalesDetail();
                            sales.setName(attributes.getValue("name"));
                            sales.setQq(attributes.getValue("QQ"));
                            sales.setAge(attributes.getValue("age"));
                            sales.setCompany(attributes.getValue("company"));
                            sales.setCongyejingli(attributes.getValue("congyejingli"));
                            sales.setEmail(attributes.getValue("email"));
                            sales.setGerenjieshao(attributes.getValue("gerenjieshao"));
                            sales.setGexinghuajiju(attributes.getValue("gexinghuajiju"));
                            sales.setHuojiangqingkuang(attributes.getValue("huojiangqingkuang"));
                            sales.setPhoneNumber(attributes.getValue("phonenumber"));
                            sales.setPosition(attributes.getValue("position"));
                            sales.setSinaid(attributes.getValue("sinaid"));
                            sales.setSaleszhiyezhao(attributes.getValue("saleszhiyezhao"));
                            newBuildingDetailBean.getSales().add(sales);
                        } else if (secondPriceFlag || lendPriceFlag) {
                            Price4Bean d = new Price4Bean();
                            d.setTime(attributes.getValue("time"));
                            d.setValue(attributes.getValue("value"));
                            priceDetails.add(d);
                        }
                    } else if (localName.equals("one") || localName.equals("two") || localName.equals("three") || localName.equals("other")) {
                        priceDetails = new ArrayList<Price4Bean>();
                    } else if (localName.equals("note")) {
                        sellNoteFLag = true;
                        sellNoteContent = new StringBuffer();
                    } else if (localName.equals("sell")) {
                        sell = new SellBean();
                        sell.setId(attributes.getValue("id"));
                        sell.setName(attributes.getValue("name"));
                        sell.setTel(attributes.getValue("tel"));
                        sell.setCompany_name(attributes.getValue("company_name"));
                        sell.setLogo(attributes.getValue("logo"));
                        sell.setExperience(attributes.getValue("experience"));
                        newBuildingDetailBean.getSells().add(sell);
                    }
                }

                // Store records for a map page. Each floor is a BuildingStoreFloor added to
                // sourceObj at once, and its store children are appended to the floor seen most
                // recently.
                if (pageInfo.equals("mapStore")) {
                    if (localName.equals("floor")) {
                        bsf = new BuildingStoreFloor();
                        bsf.setRecord_month(attributes.getValue("record_month"));
                        bsf.setRecord_company(attributes.getValue("record_company"));
                        bsf.setRecord_percent(attributes.getValue("record_percent"));
                        sourceObj.add(bsf);
                    }
                    // This is a separate if, not else-if, but localName cannot match both tests. A
                    // store before any floor would find bsf null.
                    if (localName.equals("store")) {
                        BuildingStoreBean buildingStoreBean = new BuildingStoreBean();
                        buildingStoreBean.setLatitude(attributes.getValue("latitude"));
                        buildingStoreBean.setLogopic(attributes.getValue("logopic"));
                        buildingStoreBean.setLongitude(attributes.getValue("longitude"));
                        buildingStoreBean.setStore_name(attributes.getValue("store_name"));
                        bsf.getBsbs().add(buildingStoreBean);
                    }
                }

                // One rental listing. The detail element creates zb and adds it to sourceObj, and
                // selldetail, pic and depict elements then fill that same object.
                if (pageInfo.equals("ZuFangDetail")) {
                    if (localName.equals("detail")) {
                        zb = new ZuFangDetailBean();
                        zb.setChanquannianxian(attributes.getValue("chanquannianxian"));
                        zb.setJianzhuleixing(attributes.getValue("jianzhuleixing"));
                        zb.setYears(attributes.getValue("years"));
                        zb.setUse_area(attributes.getValue("use_area"));
                        zb.setBuild_area(attributes.getValue("build_area"));
                        zb.setAvg_price(attributes.getValue("avg_price"));
                        zb.setId(attributes.getValue("id"));
                        zb.setTitle(attributes.getValue("title"));
                        zb.setLogo(attributes.getValue("logo"));
                        zb.setTese(attributes.getValue("tese"));
                        zb.setPrice(attributes.getValue("price"));
                        zb.setPrice_unit(attributes.getValue("price_unit"));
                        zb.setPay_type(attributes.getValue("pay_type"));
                        zb.setRelease_time(attributes.getValue("release_time"));
                        zb.setUp_down(attributes.getValue("up_down"));
                        zb.setArea(attributes.getValue("area"));
                        zb.setRoom_type(attributes.getValue("room_type"));
                        zb.setZhuangxiuqingkuang(attributes.getValue("zhuangxiuqingkuang"));
                        zb.setFloor(attributes.getValue("floor"));
                        zb.setChaoxiang(attributes.getValue("chaoxiang"));
                        zb.setConfig(attributes.getValue("config"));
                        zb.setSelect_count(attributes.getValue("select_count"));
                        zb.setAddress(attributes.getValue("address"));
                        zb.setHome_type(attributes.getValue("home_type"));

                        sourceObj.add(zb);
                    } else if (localName.equals("selldetail")) {
                        zb.setSelldetail_name(attributes.getValue("name"));
                        zb.setSelldetail_logo(attributes.getValue("logo"));
                        zb.setSelldetail_score(attributes.getValue("score"));
                        zb.setSelldetail_building_area(attributes.getValue("building_area"));
                        zb.setSelldetail_position(attributes.getValue("position"));
                        zb.setSelldetail_qq(attributes.getValue("qq"));
                        zb.setSelldetail_tel(attributes.getValue("tel"));
                        zb.setSelldetail_email(attributes.getValue("email"));
                        zb.setSelldetail_company_name(attributes.getValue("company_name"));
                    } else if (localName.equals("pic")) {
                        BuildingpicDetail bpd = new BuildingpicDetail();
                        bpd.setBigpic(attributes.getValue("url"));
                        bpd.setTitle(attributes.getValue("title"));
                        zb.getPics().add(bpd);
                    } else if (localName.equals("depict")) {
                        depictFlag = true;
                        depictContent = new StringBuffer();
                    }
                }

                // A paged rental list. floor carries the page and item counts, and each home
                // element becomes an entry in the floor bean's list.
                if (pageInfo.equals("ZuFangYuan")) {
                    if (localName.equals("floor")) {
                        zs = new ZuFangYuanBean();
                        zs.setAllpage(attributes.getValue("allpage"));
                        zs.setAllcount(attributes.getValue("allcount"));
                        sourceObj.add(zs);
                    } else if (localName.equals("home")) {
                        ZuFangYuanHomeBean zs_Home = new ZuFangYuanHomeBean();
                        zs_Home.setFloor(attributes.getValue("floor"));
                        zs_Home.setHome_type(attributes.getValue("home_type"));
                        zs_Home.setId(attributes.getValue("id"));
                        zs_Home.setLink_url(attributes.getValue("link_url"));
                        zs_Home.setLogopic(attributes.getValue("logopic"));
                        zs_Home.setPic_count(attributes.getValue("pic_count"));
                        zs_Home.setPrice(attributes.getValue("price"));
                        zs_Home.setPrice_unit(attributes.getValue("price_unit"));
                        zs_Home.setRelease_time(attributes.getValue("release_time"));

                        zs_Home.setRoom_type(attributes.getValue("room_type"));
                        zs_Home.setSelect_count(attributes.getValue("select_count"));
                        zs_Home.setSell_type(attributes.getValue("sell_type"));
                        zs_Home.setTese(attributes.getValue("tese"));
                        zs_Home.setTitle(attributes.getValue("title"));

                        zs_Home.setZu_area(attributes.getValue("zu_area"));
                        // When zu_area is absent or empty, the value falls back to build_area. For
                        // example, zu_area="" and build_area="85" stores 85.
                        if (TextUtil.isEmpty(attributes.getValue("zu_area"))) {
                            zs_Home.setZu_area(attributes.getValue("build_area"));
                        }

                        zs.getZs().add(zs_Home);
                    }
                }
                // The same paged layout for second-hand listings. Entries go into es, which must
                // have been created by a floor element first.
                if (pageInfo.equals("ErFangYuan")) {
                    if (localName.equals("floor")) {
                        es = new ErFangYuanBean();
                        es.setAllpage(attributes.getValue("allpage"));
                        es.setAllcount(attributes.getValue("allcount"));
                        sourceObj.add(es);
                    } else if (localName.equals("home")) {
                        ErFangYuanHomeBean es_Home = new ErFangYuanHomeBean();
                        es_Home.setAvg_price(attributes.getValue("avg_price"));
                        es_Home.setBuild_area(attributes.getValue("build_area"));
                        es_Home.setFloor(attributes.getValue("floor"));
                        es_Home.setHome_type(attributes.getValue("home_type"));
                        es_Home.setId(attributes.getValue("id"));
                        es_Home.setLink_url(attributes.getValue("link_url"));
                        es_Home.setLogopic(attributes.getValue("logopic"));
                        es_Home.setPic_count(attributes.getValue("pic_count"));
                        es_Home.setPrice(attributes.getValue("price"));
                        es_Home.setPrice_unit(attributes.getValue("price_unit"));
                        es_Home.setRelease_time(attributes.getValue("release_time"));
                        es_Home.setRoom_type(attributes.getValue("room_type"));
                        es_Home.setSelect_count(attributes.getValue("select_count"));
                        es_Home.setSelect_count_url(attributes.getValue("select_count_url"));
                        es_Home.setSell_type(attributes.getValue("sell_type"));
                        es_Home.setTese(attributes.getValue("tese"));
                        es_Home.setTitle(attributes.getValue("title"));
                        es_Home.setYears(attributes.getValue("years"));
                        es.getZs().add(es_Home);
                    }
                }
                // The rental price bean is created at floor start but added to sourceObj only at
                // floor end, after all of its lists have been filled.
                if (pageInfo.equals("ZuBuildingPrice")) {
                    if (localName.equals("floor")) {
                        zuFangPriceBean = new ZuFangPriceBean();
                    } else if (localName.equals("second")) {
                        secondFlag = true;
                    } else if (localName.equals("lend")) {
                        lendFlag = true;
                    } else if (localName.equals("reward")) {
                        rewardFlag = true;
                    } else if (localName.equals("reference_prices")) {
                        referencePricesFlag = true;
                    } else if (localName.equals("room_type")) {
                        roomTypeFlag = true;
                    } else if (localName.equals("details")) {
                        // The room type colour channels are stored as the raw strings R, G, B and
                        // A, without parsing. Its detail children go into this object while
                        // roomTypeFlag is raised.
                        roomTypeBean = new RoomTypeBean();
                        roomTypeBean.setId(attributes.getValue("id"));
                        roomTypeBean.setR(attributes.getValue("R"));
                        roomTypeBean.setG(attributes.getValue("G"));
                        roomTypeBean.setB(attributes.getValue("B"));
                        roomTypeBean.setA(attributes.getValue("A"));
                        zuFangPriceBean.getRoom_type().add(roomTypeBean);
                    } else if (localName.equals("detail")) {
                        if (secondFlag) {
                            Detail d1 = new Detail();
                            d1.setName(attributes.getValue("time"));
                            d1.setValue(attributes.getValue("value"));
                            zuFangPriceBean.getSecond().add(d1);
                        } else if (lendFlag) {
                            Detail d1 = new Detail();
                            d1.setName(attributes.getValue("time"));
                            d1.setValue(attributes.getValue("value"));
                            zuFangPriceBean.getLend().add(d1);
                        } else if (rewardFlag) {
                            Detail d1 = new Detail();
                            d1.setName(attributes.getValue("time"));
                            d1.setValue(attributes.getValue("value"));
                            zuFangPriceBean.getReward().add(d1);
                        } else if (referencePricesFlag) {
                            ReferencDetail rfd = new ReferencDetail();
                            rfd.setDraw_R(attributes.getValue("draw_R"));
                            rfd.setDraw_G(attributes.getValue("draw_G"));
                            rfd.setDraw_B(attributes.getValue("draw_B"));
                            rfd.setReference_price(attributes.getValue("reference_price"));
                            rfd.setReference_name(attributes.getValue("reference_name"));
                            zuFangPriceBean.getReference_prices().add(rfd);
                        } else if (roomTypeFlag) {
                            Detail detail = new Detail();
                            detail.setName(attributes.getValue("name"));
                            detail.setValue(attributes.getValue("value"));
                            roomTypeBean.getDetails().add(detail);
                        }
                    }
                }
                // The second-hand price bean follows the rental price pattern: it is created at
                // floor start and added to sourceObj at floor end.
                if (pageInfo.equals("ErBuildingPrice")) {
                    if (localName.equals("floor")) {
                        erFangPriceBean = new ErFangPriceBean();
                    } else if (localName.equals("second_history")) {
                        secondHistoryFlag = true;
                    } else if (localName.equals("reference_prices")) {
                        referencePricesFlag = true;
                    } else if (localName.equals("room_type")) {
                        roomTypeFlag = true;
                    } else if (localName.equals("details")) {
                        roomTypeBean = new RoomTypeBean();
                        roomTypeBean.setId(attributes.getValue("id"));
                        roomTypeBean.setR(attributes.getValue("R"));
                        roomTypeBean.setG(attributes.getValue("G"));
                        roomTypeBean.setB(attributes.getValue("B"));
                        roomTypeBean.setA(attributes.getValue("A"));
                        erFangPriceBean.getRoom_type().add(roomTypeBean);
                    } else if (localName.equals("detail")) {
                        // secondHistoryFlag is tested before the reference and room-type flags,
                        // and a detail outside all three is ignored.
                        if (secondHistoryFlag) {
                            Detail d1 = new Detail();
                            d1.setName(attributes.getValue("time"));
                            d1.setValue(attributes.getValue("value"));
                            erFangPriceBean.getSecond_history().add(d1);
                        } else if (referencePricesFlag) {
                            ReferencDetail rfd = new ReferencDetail();
                            rfd.setDraw_R(attributes.getValue("draw_R"));
                            rfd.setDraw_G(attributes.getValue("draw_G"));
                            rfd.setDraw_B(attributes.getValue("draw_B"));
                            rfd.setReference_price(attributes.getValue("reference_price"));
                            rfd.setReference_name(attributes.getValue("reference_name"));
                            erFangPriceBean.getReference_prices().add(rfd);
                        } else if (roomTypeFlag) {
                            Detail detail = new Detail();
                            detail.setName(attributes.getValue("name"));
                            detail.setValue(attributes.getValue("value"));
                            roomTypeBean.getDetails().add(detail);
                        }
                    }
                }

                // Unlike the other price modes, this bean is added to sourceObj as soon as floor
                // opens, and is then filled in place.
                if (pageInfo.equals("NewBuildingPrice")) {
                    if (localName.equals("floor")) {
                        newBuildingPriceFloorBean = new NewBuildingPriceFloorBean();
                        sourceObj.add(newBuildingPriceFloorBean);
                    }

                    if (localName.equals("details")) {
                        priceDetailsFlag = true;
                        roomTypeBean = new RoomTypeBean();
                        roomTypeBean.setId(attributes.getValue("id"));
                        roomTypeBean.setR(attributes.getValue("R"));
                        roomTypeBean.setG(attributes.getValue("G"));
                        roomTypeBean.setB(attributes.getValue("B"));
                        roomTypeBean.setA(attributes.getValue("A"));
                        newBuildingPriceFloorBean.getRoomTypeBeans().add(roomTypeBean);
                    }

                    // Each of the four block names appends a new list to getLists. The lists keep
                    // document order, so blocks one, two, three, other give indexes 0 to 3.
                    if (localName.equals("one")) {
                        price4Beans = new ArrayList<Price4Bean>();
                        newBuildingPriceFloorBean.getLists().add(price4Beans);
                    }

                    if (localName.equals("two")) {
                        price4Beans = new ArrayList<Price4Bean>();
                        newBuildingPriceFloorBean.getLists().add(price4Beans);
                    }

                    if (localName.equals("three")) {
                        price4Beans = new ArrayList<Price4Bean>();
                        newBuildingPriceFloorBean.getLists().add(price4Beans);
                    }

                    if (localName.equals("other")) {
                        price4Beans = new ArrayList<Price4Bean>();
                        newBuildingPriceFloorBean.getLists().add(price4Beans);
                    }

                    // Inside details, a detail is a name/value pair for the current room type.
                    // Anywhere else it is a time/value price point added to the price list opened
                    // most recently, which must already exist.
                    if (localName.equals("detail")) {
                        if (priceDetailsFlag) {
                            Detail d = new Detail();
                            d.setName(attributes.getValue("name"));
                            d.setValue(attributes.getValue("value"));
                            roomTypeBean.getDetails().add(d);
                        } else {
                            Price4Bean p = new Price4Bean();
                            p.setValue(attributes.getValue("value"));
                            p.setTime(attributes.getValue("time"));
                            price4Beans.add(p);
                        }
                    }
                }

                // Flat picture list: every detail becomes one BuildingpicDetail added straight to
                // sourceObj.
                if (pageInfo.equals("NewBuildingPic")) {
                    if (localName.equals("detail")) {
                        BuildingpicDetail bpd = new BuildingpicDetail();
                        bpd.setBigpic(attributes.getValue("bigpic"));
                        bpd.setIconpic(attributes.getValue("iconpic"));
                        bpd.setTitle(attributes.getValue("title"));
                        bpd.setPictype(attributes.getValue("pictype"));
                        sourceObj.add(bpd);
                    }
                }

                // The floor bean is added to sourceObj first, and its entries are filled
                // afterwards. A detail seen before floor is skipped by the null check instead of
                // failing.
                if (pageInfo.equals("homepage")) {
                    if (localName.equals("floor")) {
                        homePageBean = new HomePageBean();
                        homePageBean.setHomepages(new ArrayList<HomePageBean.HomePage>());
                        sourceObj.add(homePageBean);
                    } else if (localName.equals("detail") && homePageBean != null) {
                        HomePageBean.HomePage homepage = new HomePageBean.HomePage();
                        homepage.setName(attributes.getValue("name"));
                        // link_type is parsed as an int, so it must be present and numeric or
                        // Integer.parseInt throws.
                        homepage.setBlock_linktype(Integer.parseInt(attributes.getValue("link_type")));
                        homepage.setCoverPicUrl(attributes.getValue("coverPicUrl"));
                        homePageBean.getHomepages().add(homepage);
                    }
                }

                // The bean is created at floor start and published to beanClass at floor end. Each
                // detail becomes a Store built from all of its attributes.
                if (pageInfo.equals("store_list")) {
                    if (localName.equals("floor")) {
                        storeBean = new StoreBean();
                    } else if (localName.equals("detail")) {
                        StoreBean.Store store = new StoreBean.Store();
                        // Every attribute is passed on by qualified name and value, so which
                        // fields get set is decided inside setFieldByName, not here.
                        for (int i = 0; i < attributes.getLength(); i++) {
                            store.setFieldByName(attributes.getQName(i), attributes.getValue(i));
                        }
                        storeBean.getStores().add(store);
                    }
                }

                // Follows the store_list pattern with city entries, publishing storeCityBean to
                // beanClass at floor end.
                if (pageInfo.equals("store_city")) {
                    if (localName.equals("floor")) {
                        storeCityBean = new StoreCityBean();
                    } else if (localName.equals("detail")) {
                        StoreCityBean.StoreCity sc = new StoreCityBean.StoreCity();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            sc.setFieldByName(attributes.getQName(i), attributes.getValue(i));
                        }
                        storeCityBean.getCitys().add(sc);
                    }
                }
                // store starts the detail and an empty activity buffer. activity text is gathered
                // until it closes, and sell children are added to the store's list.
                if (pageInfo.equals("store_detail")) {
                    if (localName.equals("store")) {
                        storeDetail = new StoreDetail();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            storeDetail.setFieldByName(attributes.getQName(i), attributes.getValue(i));
                        }
                        acitvityBuffer = new StringBuffer();
                    } else if (localName.equals("activity")) {
                        isActivity = true;
                    } else if (localName.equals("sell")) {
                        Sell sell = new Sell();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            sell.setFieldByName(attributes.getQName(i), attributes.getValue(i));
                        }
                        storeDetail.getSells().add(sell);
                    }
                }

                // The floor start creates the result and the detail start sets its detail link.
                // The bean is published and set to null at detail end, so this mode expects one
                // detail per floor.
                if (pageInfo.equals("ZxingScan")) {
                    if (localName.equals("floor")) {
                        mapBuildingDetail = new MapBuildingDetail();
                        mapBuildingDetail.setIsopenweb(attributes.getValue("isopenweb"));
                        mapBuildingDetail.setTypeName(attributes.getValue("name"));
                    } else if (localName.equals("detail")) {
                        mapBuildingDetail.setDetails_method_xml(attributes.getValue("detail_method_xml"));
                    }
                }

                // Search results. Each detail becomes a MapBuildingDetail in searchBean's list,
                // and searchBean is published at floor end.
                if (pageInfo.equals("new_search")) {
                    if (localName.equals("floor")) {
                        searchBean = new SearchBean();
                        searchBean.setBillCount(attributes.getValue("billCount"));
                    } else if (localName.equals("detail")) {
                        MapBuildingDetail mapBuildingDetail = new MapBuildingDetail();
                        // Missing attributes become "" instead of null, so readers of these fields
                        // never see null. For example, if no property_id is present, the id is
                        // stored as "".
                        mapBuildingDetail.setId(attributes.getValue("property_id") != null ? attributes.getValue("property_id") : "");
                        mapBuildingDetail.setBuilding_status(attributes.getValue("building_status") != null ? attributes.getValue("building_status") : "");
                        mapBuildingDetail.setPrice(attributes.getValue("average_price") != null ? attributes.getValue("average_price") : "");
                        mapBuildingDetail.setPriceUnit(attributes.getValue("price_unit") != null ? attributes.getValue("price_unit") : "");
                        mapBuildingDetail.setSell_url(attributes.getValue("sell_url") != null ? attributes.getValue("sell_url") : "");
                        mapBuildingDetail.setBuilding_p_name(attributes.getValue("building_p_name") != null ? attributes.getValue("building_p_name") : "");
                        mapBuildingDetail.setQr1(attributes.getValue("qr1") != null ? attributes.getValue("qr1") : "");
                        mapBuildingDetail.setName(attributes.getValue("property_name") != null ? attributes.getValue("property_name") : "");
                        // The score defaults to "0" rather than "" when absent.
                        mapBuildingDetail.setBuilding_score(attributes.getValue("building_score") != null ? attributes.getValue("building_score") : "0");
                        mapBuildingDetail.setProperty_address(attributes.getValue("property_address") != null ? attributes.getValue("property_address") : "");

                        mapBuildingDetail.setP_jingdu(attributes.getValue("longitude_g") != null ? attributes.getValue("longitude_g") : "");
                        mapBuildingDetail.setP_weidu(attributes.getValue("latitude_g") != null ? attributes.getValue("latitude_g") : "");
                        mapBuildingDetail.setP_b_jingdu(attributes.getValue("longitude_b") != null ? attributes.getValue("longitude_b") : "");
                        mapBuildingDetail.setP_b_weidu(attributes.getValue("latitude_b") != null ? attributes.getValue("latitude_b") : "");
                        // Both null and "" become "0". For example, property_coupon="" stores "0",
                        // and property_coupon="2" stores "2".
                        mapBuildingDetail.setPropertyCoupon(attributes.getValue("property_coupon") == null || attributes.getValue("property_coupon").equals("") ? "0" : attributes.getValue("property_coupon"));
                        mapBuildingDetail.setProperty_parking(attributes.getValue("property_parking") == null || attributes.getValue("property_parking").equals("") ? "0" : attributes.getValue("property_parking"));
                        mapBuildingDetail.setComment_count(attributes.getValue("comment_count") != null ? attributes.getValue("comment_count") : "");
                        mapBuildingDetail.setTwoprice(attributes.getValue("around_average_price") != null ? attributes.getValue("around_average_price") : "");
                        mapBuildingDetail.setBuildingType(attributes.getValue("buildingType") != null ? attributes.getValue("buildingType") : "");

                        mapBuildingDetail.setType1(attributes.getValue("new_type") != null ? attributes.getValue("new_type") : "");
                        mapBuildingDetail.setType4(attributes.getValue("oversea_type") != null ? attributes.getValue("oversea_type") : "");
                        mapBuildingDetail.setType2(attributes.getValue("second_type") != null ? attributes.getValue("second_type") : "");
                        mapBuildingDetail.setType3(attributes.getValue("rent_type") != null ? attributes.getValue("rent_type") : "");

                        mapBuildingDetail.setTitlePagePic(attributes.getValue("thumbnail_img") != null ? attributes.getValue("thumbnail_img") : "");
                        mapBuildingDetail.setType(attributes.getValue("type") != null ? attributes.getValue("type") : "");
                        mapBuildingDetail.setDetails_method_xml(attributes.getValue("detail_method_xml") != null ? attributes.getValue("detail_method_xml") : "");
                        mapBuildingDetail.setCityName(attributes.getValue("cityName") != null ? attributes.getValue("cityName") : "");

                        mapBuildingDetail.setZu_count(attributes.getValue("zu_count") != null ? attributes.getValue("zu_count") : "");
                        mapBuildingDetail.setEsf_count(attributes.getValue("esf_count") != null ? attributes.getValue("esf_count") : "");

                        searchBean.getMbs().add(mapBuildingDetail);
                    }
                }

                // Map markers. Each detail becomes a MapBuildingDetail with its own coupon list
                // and is added to beanClass when detail closes. This branch also runs after the
                // MapBuildingBean mode switches pageInfo here.
                if (pageInfo.equals("LoushiMap")) {
                    if (localName.equals("detail")) {
                        mapBuildingDetail = new MapBuildingDetail();
                        mapBuildingDetail.setId(attributes.getValue("property_id") != null ? attributes.getValue("property_id") : "");
                        mapBuildingDetail.setNew_esfdeal_price(attributes.getValue("new_esfdeal_price") != null ? attributes.getValue("new_esfdeal_price") : "");
                        mapBuildingDetail.setNew_erfoffer_price(attributes.getValue("new_erfoffer_price") != null ? attributes.getValue("new_erfoffer_price") : "");
                        mapBuildingDetail.setNew_zuoffer_price(attributes.getValue("new_zuoffer_price") != null ? attributes.getValue("new_zuoffer_price") : "");
                        mapBuildingDetail.setNew_esfdeal_price_unit(attributes.getValue("new_esfdeal_price_unit") != null ? attributes.getValue("new_esfdeal_price_unit") : "");
                        mapBuildingDetail.setNew_erfoffer_price_unit(attributes.getValue("new_erfoffer_price_unit") != null ? attributes.getValue("new_erfoffer_price_unit") : "");
                        mapBuildingDetail.setNew_zuoffer_price_unit(attributes.getValue("new_zuoffer_price_unit") != null ? attributes.getValue("new_zuoffer_price_unit") : "");

                        mapBuildingDetail.setBuilding_status(attributes.getValue("building_status") != null ? attributes.getValue("building_status") : "");
                        mapBuildingDetail.setPrice(attributes.getValue("average_price") != null ? attributes.getValue("average_price") : "");
                        mapBuildingDetail.setPriceUnit(attributes.getValue("price_unit") != null ? attributes.getValue("price_unit") : "");
                        mapBuildingDetail.setSell_url(attributes.getValue("sell_url") != null ? attributes.getValue("sell_url") : "");
                        mapBuildingDetail.setBuilding_p_name(attributes.getValue("building_p_name") != null ? attributes.getValue("building_p_name") : "");
                        mapBuildingDetail.setQr1(attributes.getValue("qr1") != null ? attributes.getValue("qr1") : "");
                        mapBuildingDetail.setName(attributes.getValue("property_name") != null ? attributes.getValue("property_name") : "");
                        mapBuildingDetail.setBuilding_score(attributes.getValue("building_score") != null ? attributes.getValue("building_score") : "0");
                        mapBuildingDetail.setProperty_address(attributes.getValue("property_address") != null ? attributes.getValue("property_address") : "");

                        mapBuildingDetail.setP_jingdu(attributes.getValue("longitude_g") != null ? attributes.getValue("longitude_g") : "");
                        mapBuildingDetail.setP_weidu(attributes.getValue("latitude_g") != null ? attributes.getValue("latitude_g") : "");
                        mapBuildingDetail.setP_b_jingdu(attributes.getValue("longitude_b") != null ? attributes.getValue("longitude_b") : "");
                        mapBuildingDetail.setP_b_weidu(attributes.getValue("latitude_b") != null ? attributes.getValue("latitude_b") : "");
                        mapBuildingDetail.setPropertyCoupon(attributes.getValue("property_coupon") == null || attributes.getValue("property_coupon").equals("") ? "0" : attributes.getValue("property_coupon"));
                        mapBuildingDetail.setProperty_parking(attributes.getValue("property_parking") == null || attributes.getValue("property_parking").equals("") ? "0" : attributes.getValue("property_parking"));
                        mapBuildingDetail.setComment_count(attributes.getValue("comment_count") != null ? attributes.getValue("comment_count") : "");
                        mapBuildingDetail.setTwoprice(attributes.getValue("around_average_price") != null ? attributes.getValue("around_average_price") : "");
                        mapBuildingDetail.setBuildingType(attributes.getValue("buildingType") != null ? attributes.getValue("buildingType") : "");

                        mapBuildingDetail.setType1(attributes.getValue("new_type") != null ? attributes.getValue("new_type") : "");
                        mapBuildingDetail.setType4(attributes.getValue("oversea_type") != null ? attributes.getValue("oversea_type") : "");
                        mapBuildingDetail.setType2(attributes.getValue("second_type") != null ? attributes.getValue("second_type") : "");
                        mapBuildingDetail.setType3(attributes.getValue("rent_type") != null ? attributes.getValue("rent_type") : "");

                        mapBuildingDetail.setTitlePagePic(attributes.getValue("thumbnail_img") != null ? attributes.getValue("thumbnail_img") : "");
                        mapBuildingDetail.setType(attributes.getValue("type") != null ? attributes.getValue("type") : "");
                        mapBuildingDetail.setDetails_method_xml(attributes.getValue("detail_method_xml") != null ? attributes.getValue("detail_method_xml") : "");
                        mapBuildingDetail.setCityName(attributes.getValue("cityName") != null ? attributes.getValue("cityName") : "");

                        mapBuildingDetail.setZu_count(attributes.getValue("zu_count") != null ? attributes.getValue("zu_count") : "");
                        mapBuildingDetail.setEsf_count(attributes.getValue("esf_count") != null ? attributes.getValue("esf_count") : "");
                        // Coupons that follow attach to the marker opened most recently, so a
                        // coupon must come after its detail and before that detail closes.
                        coupons = new ArrayList<MapBuildingDetail.Coupon>();
                        mapBuildingDetail.setCoupons(coupons);
                    } else if (localName.equals("coupon")) {
                        // Built as an inner instance of a throwaway MapBuildingDetail, then placed
                        // in the current marker's coupon list.
                        MapBuildingDetail.Coupon coupon = new MapBuildingDetail().new Coupon();
                        coupon.setCouponId(attributes.getValue("coupon_id"));
                        coupon.setCouponTitle(attributes.getValue("coupon_title"));
                        coupon.setCouponSubTitle(attributes.getValue("coupon_subtitle"));
                        coupon.setCouponDeadline(attributes.getValue("coupon_deadline"));
                        coupon.setCouponOverdue(attributes.getValue("coupon_overdue"));
                        coupon.setCouponisOverdue(attributes.getValue("coupon_isoverdue"));
                        coupons.add(coupon);
                    }
                }

                // Each detail becomes a BestSeller with every missing attribute defaulted to "",
                // added to beanClass straight away with no end step.
                if (pageInfo.equals("LoushiMapBestSeller")) {
                    if (localName.equals("detail")) {
                        BestSeller bestSeller = new BestSeller();
                        bestSeller.setId(attributes.getValue("id") != null ? attributes.getValue("id") : "");
                        bestSeller.setSell_name(attributes.getValue("sell_name") != null ? attributes.getValue("sell_name") : "");
                        bestSeller.setLogopic(attributes.getValue("logopic") != null ? attributes.getValue("logopic") : "");
                        bestSeller.setTel(attributes.getValue("tel") != null ? attributes.getValue("tel") : "");
                        bestSeller.setLink_url(attributes.getValue("link_url") != null ? attributes.getValue("link_url") : "");
                        beanClass.add(bestSeller);
                    }
                }

                // One advert per detail, built here and added to beanClass when the detail closes.
                if (pageInfo.equals("Ads")) {
                    if (localName.equals("detail")) {
                        adsBean = new AdvertisesBean();
                        adsBean.setProperty_id(attributes.getValue("property_id"));
                        adsBean.setProperty_name(attributes.getValue("property_name"));
                        adsBean.setAverage_price(attributes.getValue("average_price"));
                        adsBean.setAround_average_price(attributes.getValue("around_average_price"));
                        adsBean.setPrice_unit(attributes.getValue("price_unit"));
                        adsBean.setPic_h(attributes.getValue("pic_h"));
                        adsBean.setPic_w(attributes.getValue("pic_w"));
                        adsBean.setLongitude_g(attributes.getValue("longitude_g"));
                        adsBean.setLatitude_g(attributes.getValue("latitude_g"));
                        adsBean.setLongitude_b(attributes.getValue("longitude_b"));
                        adsBean.setLatitude_b(attributes.getValue("latitude_b"));
                        adsBean.setNew_type(attributes.getValue("new_type"));
                        adsBean.setOversea_type(attributes.getValue("oversea_type"));
                        adsBean.setSecond_type(attributes.getValue("second_type"));
                        adsBean.setRent_type(attributes.getValue("rent_type"));
                        adsBean.setThumbnail_img(attributes.getValue("thumbnail_img"));
                        adsBean.setAd_material_img(attributes.getValue("ad_material_img"));
                        adsBean.setDetail_method_xml(attributes.getValue("detail_method_xml"));
                    }
                }

                // Four element kinds (picture, room, detail and history price) are all added to
                // the one sourceObj in document order, so readers must tell them apart by type.
                if (pageInfo.equals("BuildingDetail")) {
                    if (localName.equals("buildingpic")) {
                        BuildingPic bp = new BuildingPic();
                        bp.setTitle(attributes.getValue("title"));
                        bp.setUploadtime(attributes.getValue("uploadtime"));
                        bp.setTypename(attributes.getValue("typename"));
                        bp.setPicbigdir(attributes.getValue("picbigdir"));
                        bp.setPicicondir(attributes.getValue("picicondir"));
                        sourceObj.add(bp);
                    } else if (localName.equals("buildingroom")) {
                        BuildingRoom br = new BuildingRoom();
                        br.setP_cankaomianji(attributes.getValue("p_cankaomianji"));
                        br.setP_chaoxiang(attributes.getValue("p_chaoxiang"));
                        br.setP_huxingjiexi(attributes.getValue("p_huxingjiexi"));
                        br.setAifangiconurl(attributes.getValue("aifangiconurl"));
                        br.setAifangdetailurl(attributes.getValue("aifangdetailurl"));
                        br.setAifangbigpicurl(attributes.getValue("aifangbigpicurl"));
                        br.setPicbigdir(attributes.getValue("picbigdir"));

                        br.setPicicondir(attributes.getValue("picicondir"));
                        br.setAifangiconurlmd5(attributes.getValue("aifangiconurlmd5"));
                        br.setStypedictid(attributes.getValue("stypedictid"));
                        br.setTypename(attributes.getValue("typename"));
                        sourceObj.add(br);
                    } else if (localName.equals("detail")) {
                        BuildingDetail bd = new BuildingDetail();
                        bd.setId(attributes.getValue("id"));
                        bd.setNprice(attributes.getValue("nprice"));
                        bd.setName(attributes.getValue("name"));
                        bd.setP_kaipanshijian(attributes.getValue("p_kaipanshijian"));
                        bd.setP_jiaofangshijian(attributes.getValue("p_jiaofangshijian"));
                        bd.setP_loupandizhi(attributes.getValue("p_loupandizhi"));
                        bd.setP_loupantedian(attributes.getValue("p_loupantedian"));
                        bd.setP_shouloudianhua(attributes.getValue("p_shouloudianhua"));
                        bd.setP_shoulouchudizhi(attributes.getValue("p_shoulouchudizhi"));
                        bd.setP_jingdu(attributes.getValue("p_jingdu"));
                        bd.setP_weidu(attributes.getValue("p_weidu"));
                        bd.setOldaverageprice(attributes.getValue("oldaverageprice"));
                        bd.setP_suoluetu(attributes.getValue("p_suoluetu"));
                        bd.setDetails_method(attributes.getValue("details_method"));
                        bd.setStype_province(attributes.getValue("stype_province"));
                        bd.setStype_diqu(attributes.getValue("stype_diqu"));
                        bd.setP_kaifashang(attributes.getValue("p_kaifashang"));
                        bd.setP_touzishang(attributes.getValue("p_touzishang"));
                        bd.setP_guihuamianji(attributes.getValue("p_guihuamianji"));
                        bd.setP_jianzhumianji(attributes.getValue("p_jianzhumianji"));
                        bd.setP_guihuahushu(attributes.getValue("p_guihuahushu"));
                        bd.setP_cheweishu(attributes.getValue("p_cheweishu"));
                        bd.setP_cheweishu_int(attributes.getValue("p_cheweishu_int"));
                        bd.setP_rongjilv(attributes.getValue("p_rongjilv"));
                        bd.setP_lvhualv(attributes.getValue("p_lvhualv"));
                        bd.setP_lvhualv_float(attributes.getValue("p_lvhualv_float"));

                        bd.setP_wuyegongsi(attributes.getValue("p_wuyegongsi"));
                        bd.setP_wuyefei(attributes.getValue("p_wuyefei"));
                        bd.setP_gongjiao(attributes.getValue("p_gongjiao"));
                        bd.setP_gaosugonglu(attributes.getValue("p_gaosugonglu"));
                        bd.setP_jiaoyu(attributes.getValue("p_jiaoyu"));
                        bd.setP_yiyuan(attributes.getValue("p_yiyuan"));
                        bd.setP_yinhang(attributes.getValue("p_yinhang"));
                        bd.setP_qita(attributes.getValue("p_qita"));
                        bd.setP_shequpeitao(attributes.getValue("p_shequpeitao"));
                        bd.setP_quyuguanzhupaiming(attributes.getValue("p_quyuguanzhupaiming"));
                        bd.setP_pinglunurl(attributes.getValue("p_pinglunurl"));
                        bd.setP_pinglunsizeurl(attributes.getValue("p_pinglunsizeurl"));
                        sourceObj.add(bd);
                    } else if (localName.equals("history_price")) {
                        HistoryPrice hp = new HistoryPrice();
                        hp.setPrice(attributes.getValue("price"));
                        hp.setRecorddata(attributes.getValue("recorddata"));
                        hp.setNote(attributes.getValue("note"));
                        sourceObj.add(hp);
                    }
                }

                // Comment threads. A detail is a top-level comment, and gendetail children are
                // replies that collect inside its gendetails list.
                if (pageInfo.equals("BuildingComment")) {
                    if (localName.equals("detail")) {
                        // The comment is added before its fields are set. This is safe to reorder
                        // only because the same object is filled in place.
                        buildingCommentBean = new BuildingCommentBean();
                        sourceObj.add(buildingCommentBean);
                        buildingCommentBean.setId(attributes.getValue("id"));
                        buildingCommentBean.setName(attributes.getValue("username"));
                        buildingCommentBean.setTime(attributes.getValue("chattime"));
                        buildingCommentBean.setUp(attributes.getValue("upsize"));
                        buildingCommentBean.setDown(attributes.getValue("downsize"));

                        buildingCommentBean.setGencount(attributes.getValue("gencount"));
                        buildingCommentBean.setLogopic(attributes.getValue("logopic"));
                    } else if (localName.equals("content")) {
                        isContent = true;
                        content = new StringBuffer();
                    } else if (localName.equals("chatpics")) {
                        chatPics = new ArrayList<BuildingCommentBean.ChatPic>();
                        if (isGenderdetail && gendetail != null) {
                            gendetail.setChatPics(chatPics);
                        } else {
                            buildingCommentBean.setChatPics(chatPics);
                        }
                    } else if (localName.equals("chatpic")) {
                        // Pictures are inner instances of the top-level comment even when they are
                        // filed under a reply. buildingCommentBean must be non-null, which means
                        // inside a detail.
                        BuildingCommentBean.ChatPic chatPic = buildingCommentBean.new ChatPic();
                        chatPic.setId(attributes.getValue("id"));
                        chatPic.setAttaiconurl(attributes.getValue("attaiconurl"));
                        chatPic.setAttaurl(attributes.getValue("attaurl"));
                        chatPics.add(chatPic);
                    } else if (localName.equals("chatvideos")) {
                        chatVideos = new ArrayList<BuildingCommentBean.ChatVideo>();
                        if (isGenderdetail && gendetail != null) {
                            gendetail.setChatVideos(chatVideos);
                        } else {
                            buildingCommentBean.setChatVideos(chatVideos);
                        }
                    } else if (localName.equals("chatvideo")) {
                        BuildingCommentBean.ChatVideo chatVideo = buildingCommentBean.new ChatVideo();
                        chatVideo.setId(attributes.getValue("id"));
                        chatVideo.setAttaiconurl(attributes.getValue("attaiconurl"));
                        chatVideo.setAttaurl(attributes.getValue("attaurl"));
                        chatVideos.add(chatVideo);
                    } else if (localName.equals("gendetails")) {
                        gendetails = new ArrayList<BuildingCommentBean>();
                        buildingCommentBean.setGendetails(gendetails);
                    } else if (localName.equals("gendetail")) {
                        gendetail = new BuildingCommentBean();
                        gendetail.setId(attributes.getValue("id"));
                        gendetail.setName(attributes.getValue("username"));
                        gendetail.setTime(attributes.getValue("chattime"));
                        gendetail.setUp(attributes.getValue("upsize"));
                        gendetail.setDown(attributes.getValue("downsize"));
                        gendetail.setLogochatpic(attributes.getValue("logochatpic"));
                        gendetails.add(gendetail);
                        isGenderdetail = true;
                    }
                }

                // The background is picked by the device's current hour from the HH format. Hours
                // 6 to 17 use the day image; for example 05 and 18 both use the night image.
                if (pageInfo.equals("BGHomePage")) {
                    if (localName.equals("floor")) {
                        Date date = new Date();
                        SimpleDateFormat smf = new SimpleDateFormat("HH");
                        int i_hh = Integer.parseInt(smf.format(date));

                        BGHomePage bg_homepage = new BGHomePage();
                        if (i_hh >= 6 && i_hh < 18) {
                            bg_homepage.setBg(attributes.getValue("day_backgroundImg"));
                        } else {
                            bg_homepage.setBg(attributes.getValue("night_backgroundImg"));
                        }
                        sourceObj.add(bg_homepage);
                    }
                }

                // A result of status type and message is added to sourceObj at floor start.
                if (pageInfo.equals("BuildingCommentWrite")) {
                    if (localName.equals("floor")) {
                        BuildingCommentWriteBean buildingCommentWriteBean = new BuildingCommentWriteBean();
                        buildingCommentWriteBean.setStatetype(attributes.getValue("statetype"));
                        buildingCommentWriteBean.setMessage(attributes.getValue("message"));
                        sourceObj.add(buildingCommentWriteBean);
                    }
                }

                // Same handling as BuildingCommentWrite, under its own page name.
                if (pageInfo.equals("BuildingCommentWriteDelete")) {
                    if (localName.equals("floor")) {
                        BuildingCommentWriteBean buildingCommentWriteBean = new BuildingCommentWriteBean();
                        buildingCommentWriteBean.setStatetype(attributes.getValue("statetype"));
                        buildingCommentWriteBean.setMessage(attributes.getValue("message"));
                        sourceObj.add(buildingCommentWriteBean);
                    }
                }

                // Every detail becomes one city entry in sourceObj.
                if (pageInfo.equals("BrandHotCity")) {
                    if (localName.equals("detail")) {
                        ChangeCityBean ccb = new ChangeCityBean();
                        ccb.setCity_name(attributes.getValue("city_name"));
                        ccb.setId(attributes.getValue("id"));
                        ccb.setLink_url(attributes.getValue("link_url"));
                        sourceObj.add(ccb);
                    }
                }

                // Brand page. floor creates the result, each type adds a category, and each info
                // is filed under every category whose id appears in its types attribute.
                if (pageInfo.equals("BrandHot")) {
                    if (localName.equals("floor")) {
                        babb = new BrandAndBuildingBean();
                        sourceObj.add(babb);
                    } else if (localName.equals("type")) {
                        BrandAndBuildingBean.Types types = new BrandAndBuildingBean().new Types();
                        types.setType_id(attributes.getValue("id"));
                        types.setType_name(attributes.getValue("name"));
                        babb.getAllTypes().add(types);
                    } else if (localName.equals("info")) {
                        BrandAndBuildingBean.InfoBean info = new BrandAndBuildingBean().new InfoBean();
                        info.setId(attributes.getValue("id"));
                        info.setName(attributes.getValue("name"));
                        info.setProperty_name(attributes.getValue("property_name"));
                        info.setProperty_id(attributes.getValue("property_id"));
                        info.setLogo(attributes.getValue("logo"));
                        info.setTitle(attributes.getValue("title"));
                        info.setSub_title(attributes.getValue("sub_title"));
                        info.setLink_type(attributes.getValue("link_type"));
                        info.setLink_url(attributes.getValue("detail_method_xml"));
                        info.setTypes(attributes.getValue("types"));
                        info.setNew_type(attributes.getValue("new_type"));
                        info.setAbroad_type(attributes.getValue("oversea_type"));

                        // types is a comma-separated list of ids. For types "3,5" and categories
                        // 1, 3 and 5, the info joins categories 3 and 5. The types attribute must
                        // be present, or split is called on null.
                        String[] strs = info.getTypes().split(",");
                        for (int i = 0; i < strs.length; i++) {
                            String id = strs[i];
                            for (BrandAndBuildingBean.Types t : babb.getAllTypes()) {
                                if (t.getType_id().equals(id)) {
                                    t.getChildInfoBeans().add(info);
                                }
                            }
                        }
                        // Every info is also added to the first category, whatever its types say,
                        // so at least one type element must come before any info. If the first
                        // category's id is also listed, the info appears there twice.
                        babb.getAllTypes().get(0).getChildInfoBeans().add(info);
                        babb.getInfoBeans().add(info);
                    }
                }

                // Every detail becomes one brand entry in sourceObj.
                if (pageInfo.equals("BrandEstateDetail")) {
                    if (localName.equals("detail")) {
                        BrandDetailBean bdb = new BrandDetailBean();
                        bdb.setName(attributes.getValue("name"));
                        bdb.setLogo(attributes.getValue("logo"));
                        bdb.setLink_url(attributes.getValue("link_url"));
                        bdb.setDetail_method_xml(attributes.getValue("detail_method_xml"));
                        bdb.setLink_type(attributes.getValue("link_type"));
                        sourceObj.add(bdb);
                    }
                }

                // The floor bean is added to sourceObj at once. Each detail is then read according
                // to whichever scope flag is raised.
                if (pageInfo.equals("FloorPrice")) {
                    if (localName.equals("floor")) {
                        floorPrice = new FloorPrice();
                        sourceObj.add(floorPrice);
                    } else if (localName.equals("surrounding_community_prices")) {
                        surrounding_community_prices = true;
                    } else if (localName.equals("reference_prices")) {
                        reference_prices = true;
                    } else if (surrounding_community_prices && localName.equals("detail")) {
                        surrounding_community_prices_detail = new Detail();
                        surrounding_community_prices_detail.setName(attributes.getValue("community_name"));
                        surrounding_community_prices_detail.setValue(attributes.getValue("community_price"));
                        floorPrice.getSurrounding_community_prices().add(surrounding_community_prices_detail);
                    } else if (reference_prices && localName.equals("detail")) {
                        reference_prices_detail = new ReferencDetail();
                        reference_prices_detail.setDraw_B(attributes.getValue("draw_B"));
                        reference_prices_detail.setDraw_G(attributes.getValue("draw_G"));
                        reference_prices_detail.setDraw_R(attributes.getValue("draw_R"));
                        reference_prices_detail.setReference_name(attributes.getValue("reference_name"));
                        reference_prices_detail.setReference_price(attributes.getValue("reference_price"));
                        reference_prices_detail.setReference_updatetime(attributes.getValue("reference_updatetime"));
                        floorPrice.getReference_prices().add(reference_prices_detail);
                    }
                }

                // Every detail becomes one coupon record in sourceObj.
                if (pageInfo.equals("MyScanCoupon")) {
                    if (localName.equals("detail")) {
                        MyScanCouponBean mscb = new MyScanCouponBean();
                        mscb.setBuilding_name(attributes.getValue("building_name"));
                        mscb.setBuilding_logo(attributes.getValue("building_logo"));
                        mscb.setCoupon_phonemessage(attributes.getValue("coupon_phonemessage"));
                        mscb.setCoupon_code(attributes.getValue("coupon_code"));
                        mscb.setCoupon_deadline(attributes.getValue("coupon_deadline"));
                        mscb.setCoupon_subTitle(attributes.getValue("coupon_subTitle"));
                        mscb.setCoupon_title(attributes.getValue("coupon_title"));
                        mscb.setCouponid(attributes.getValue("couponid"));
                        mscb.setOverdue(attributes.getValue("overdue"));
                        mscb.setStatus(attributes.getValue("status"));
                        mscb.setTel(attributes.getValue("tel"));
                        mscb.setUtility_time(attributes.getValue("utility_time"));
                        sourceObj.add(mscb);
                    }
                }

                if (pageInfo.equals("BuildingDetailCommentReply")) {
                    if (localName.equals("detail")) {
                    }
                }

                // Every detail becomes one search hit holding an id, a name and a detail link.
                if (pageInfo.equals("LoushiMapSearch")) {
                    if (localName.equals("detail")) {
                        SearchResultItem sri = new SearchResultItem();
                        sri.setId(attributes.getValue("property_id"));
                        sri.setName(attributes.getValue("property_name"));
                        sri.setDetails_method(attributes.getValue("detail_method_xml"));
                        sourceObj.add(sri);
                    }
                }

                // Only raises getContent. The token itself is read from the first text chunk in
                // doCharacters.
                if (pageInfo.equals("GetToken")) {
                    if (localName.equals("access_token")) {
                        getContent = true;
                    }
                }

                // Every detail becomes an AppVersionBean holding the version, file size and
                // download link.
                if (pageInfo.equals("checkVersion")) {
                    if (localName.equals("detail")) {
                        AppVersionBean appV = new AppVersionBean();
                        appV.setVersionCode(attributes.getValue("version"));
                        appV.setPackageSize(attributes.getValue("filesize"));
                        appV.setDownLoadLink(attributes.getValue("downloadurl"));
                        sourceObj.add(appV);
                    }
                }

                if (pageInfo.equals("getCityList")) {
                    // Records the group name. It is a separate block from the detail handling
                    // below, but both test the same page name.
                    if (localName.equals("cityType")) {
                        cityType = attributes.getValue("name");
                    }
                }

                if (pageInfo.equals("getCityList")) {
                    if (localName.equals("detail")) {
                        // Each city takes the cityType seen most recently. If no cityType element
                        // came first, the type is null.
                        CityBean cityBean = new CityBean();
                        cityBean.setType(cityType);
                        cityBean.setP_b_weidu(attributes.getValue("p_b_weidu"));
                        cityBean.setP_b_jingdu(attributes.getValue("p_b_jingdu"));
                        cityBean.setP_weidu(attributes.getValue("p_weidu"));
                        cityBean.setP_jingdu(attributes.getValue("p_jingdu"));
                        cityBean.setCityid(attributes.getValue("cityid"));
                        cityBean.setCityname(attributes.getValue("cityName"));
                        cityBean.setMapLevel(attributes.getValue("map_level"));
                        sourceObj.add(cityBean);
                    }
                }

                // Classifies and their channels. Channel lists are per classify, and the
                // lastmodifytime text is compared with the stored value in doCharacters.
                if (pageInfo.equals("GetBlogClassify")) {
                    if (localName.equals("classify")) {
                        bcc = new BlogCommentClassify();
                        bcc.setType(attributes.getValue("type"));
                        bcc.setTypeName(attributes.getValue("name"));
                        channels = new ArrayList<BlogCommentChannel>();
                    } else if (localName.equals("channel")) {
                        channel = new BlogCommentChannel();
                        channel.setChannel_name(attributes.getValue("name"));
                        channel.setChannel_keyword(attributes.getValue("keyword"));
                        channel.setChannel_uid(attributes.getValue("uid"));
                        channel.setChannel_token(attributes.getValue("token"));
                        channel.setChannel_imgurl(attributes.getValue("imgurl"));
                        channel.setChannel_filename(attributes.getValue("filename"));
                        channel.setChannel_articleCount(attributes.getValue("articleCount"));
                        channel.setChannel_articleURL(attributes.getValue("articleURL"));
                        channel.setChannel_id(attributes.getValue("id"));
                        // A channel that comes before any classify is built and then dropped,
                        // because channels is still null.
                        if (channels != null) {
                            channels.add(channel);
                        }
                    } else if (localName.equals("lastmodifytime")) {
                        getContent = true;
                    }
                }

                // One style per detail. Each colour child element sets one packed colour on the
                // style opened most recently, which is published when detail closes.
                if (pageInfo.equals("LoushiMapSearchStyle")) {
                    if (localName.equals("detail")) {
                        styleBean = new MapStyleBean();
                        styleBean.setAnnotationLogo(attributes.getValue("annotationLogo"));
                        styleBean.setTypename(attributes.getValue("typename"));
                        styleBean.setFontSize(attributes.getValue("fontSize"));
                    } else if (localName.equals("deselectContentColor")) {
                        // The three channels must parse as ints. Color.rgb packs them with full
                        // alpha, so 255, 0, 0 gives 0xFFFF0000.
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        styleBean.setDeselectContentColor(Color.rgb(r, g, b));
                    } else if (localName.equals("selectContentColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        styleBean.setSelectContentColor(Color.rgb(r, g, b));
                    } else if (localName.equals("deselectTitleColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        styleBean.setDeselectTitleColor(Color.rgb(r, g, b));
                    } else if (localName.equals("selectTitleColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        styleBean.setSelectTitleColor(Color.rgb(r, g, b));
                    } else if (localName.equals("deselectBorderColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        styleBean.setDeselectBorderColor(Color.rgb(r, g, b));
                    } else if (localName.equals("selectBorderColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        styleBean.setSelectBorderColor(Color.rgb(r, g, b));
                    }
                }

                // floor builds the building record, and the sales and partners wrappers start
                // lists that are attached to it when they close.
                if (pageInfo.equals("LoushiMapSearchRentAndSecond")) {
                    if (localName.equals("floor")) {
                        detailInfo = new DetailBuildingInfo();
                        detailInfo.setId(attributes.getValue("id"));
                        detailInfo.setName(attributes.getValue("name"));
                        detailInfo.setPrice(attributes.getValue("price"));
                        detailInfo.setTwoprice(attributes.getValue("twoprice"));
                        detailInfo.setPriceUnit(attributes.getValue("priceUnit"));
                        detailInfo.setKaifashang(attributes.getValue("kaifashang"));
                        detailInfo.setLoupandizhi(attributes.getValue("loupandizhi"));
                        detailInfo.setTitlePagePic(attributes.getValue("titlePagePic"));
                        detailInfo.setErweima(attributes.getValue("erweima"));
                        detailInfo.setLongitude(attributes.getValue("longitude"));
                        detailInfo.setLatitude(attributes.getValue("latitude"));
                        detailInfo.setLongitude_b(attributes.getValue("longitude_b"));
                        detailInfo.setLatitude_b(attributes.getValue("latitude_b"));
                        detailInfo.setOneroomprice(attributes.getValue("oneroomprice"));
                        detailInfo.setTworoomprice(attributes.getValue("tworoomprice"));
                        detailInfo.setThreeroomprice(attributes.getValue("threeroomprice"));
                        detailInfo.setDanjian(attributes.getValue("danjian"));
                        detailInfo.setZufangsize(attributes.getValue("zufangsize"));
                        detailInfo.setErshoufangsize(attributes.getValue("ershoufangsize"));
                    } else if (localName.equals("sales")) {
                        sales = new ArrayList<DetailBuildingInfo.Sales>();
                    } else if (localName.equals("sale")) {
                        DetailBuildingInfo.Sales sale = new DetailBuildingInfo().new Sales();
                        sale.setName(attributes.getValue("name"));
                        sale.setPhoto(attributes.getValue("photo"));
                        sale.setPhonenum(attributes.getValue("photonum"));
                        sale.setCompanyname(attributes.getValue("companyname"));
                        sale.setPosition(attributes.getValue("position"));
                        // A sale element outside any sales wrapper is built and then discarded.
                        if (sales != null) {
                            sales.add(sale);
                        }
                    } else if (localName.equals("partners")) {
                        partners = new ArrayList<DetailBuildingInfo.Partner>();
                    } else if (localName.equals("partner")) {
                        DetailBuildingInfo.Partner partner = new DetailBuildingInfo().new Partner();
                        partner.setName(attributes.getValue("name"));
                        partner.setIcon(attributes.getValue("icon"));
                        if (partners != null) {
                            partners.add(partner);
                        }
                    }
                }

                // The same layout as LoushiMapSearchStyle. The colour children must come inside
                // detail, because the bean is published and set to null when detail closes.
                if (pageInfo.equals("SepcialRecommend")) {
                    if (localName.equals("detail")) {
                        recommendDetail = new RecommendDetail();
                        recommendDetail.setId(attributes.getValue("id"));
                        recommendDetail.setName(attributes.getValue("name"));
                        recommendDetail.setAnnotationImage(attributes.getValue("annotaionImage"));
                        recommendDetail.setFontSize(attributes.getValue("fontSize"));
                        recommendDetail.setNormalImage(attributes.getValue("normalImage"));
                        recommendDetail.setSelectImage(attributes.getValue("selectImage"));
                        recommendDetail.setiPhoneNormalImage(attributes.getValue("iPhoneNormalImage"));
                        recommendDetail.setiPhoneSelectImage(attributes.getValue("iPhoneSelectImage"));
                        recommendDetail.setaPhoneNormalImage(attributes.getValue("aPhoneNormalImage"));
                        recommendDetail.setaPhoneSelectImage(attributes.getValue("aPhoneSelectImage"));
                        recommendDetail.setIphone_matching_icon(attributes.getValue("iphone_matching_icon"));
                        recommendDetail.setAphone_matching_icon(attributes.getValue("aphone_matching_icon"));
                        recommendDetail.setDetails_method(attributes.getValue("details_method"));
                    } else if (localName.equals("deselectContentColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        recommendDetail.setDeselectContentColor(Color.rgb(r, g, b));
                    } else if (localName.equals("selectContentColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        recommendDetail.setSelectContentColor(Color.rgb(r, g, b));
                    } else if (localName.equals("deselectTitleColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        recommendDetail.setDeselectTitleColor(Color.rgb(r, g, b));
                    } else if (localName.equals("selectTitleColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        recommendDetail.setSelectTitleColor(Color.rgb(r, g, b));
                    } else if (localName.equals("deselectBorderColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        recommendDetail.setDeselectBorderColor(Color.rgb(r, g, b));
                    } else if (localName.equals("selectBorderColor")) {
                        int r = Integer.parseInt(attributes.getValue("color_R"));
                        int g = Integer.parseInt(attributes.getValue("color_G"));
                        int b = Integer.parseInt(attributes.getValue("color_B"));
                        recommendDetail.setSelectBorderColor(Color.rgb(r, g, b));
                    }
                }

                if (pageInfo.equals("SepcialRecommendDetails")) {
                    if (localName.equals("itemFloorInfo")) {
                        recommendDetailItem = new RecommendDetailItem();
                        recommendDetailItem.setId(attributes.getValue("id"));
                        recommendDetailItem.setName(attributes.getValue("name"));
                        // All four channels must parse as ints. Color.argb puts alpha first, so
                        // A=128, R=0, G=0, B=255 gives 0x800000FF.
                        int color_R = Integer.parseInt(attributes.getValue("color_R"));
                        int color_G = Integer.parseInt(attributes.getValue("color_G"));
                        int color_B = Integer.parseInt(attributes.getValue("color_B"));
                        int color_A = Integer.parseInt(attributes.getValue("color_A"));
                        recommendDetailItem.setColor(Color.argb(color_A, color_R, color_G, color_B));
                        detailItems = new ArrayList<RecommendDetailItem.DetailItem>();
                    } else if (localName.equals("detail")) {
                        RecommendDetailItem.DetailItem item = new RecommendDetailItem().new DetailItem();
                        item.setName(attributes.getValue("name"));
                        item.setP_jingdu(attributes.getValue("p_jingdu"));
                        item.setP_weidu(attributes.getValue("p_weidu"));
                        item.setP_b_jingdu(attributes.getValue("p_b_jingdu"));
                        item.setP_b_weidu(attributes.getValue("p_b_weidu"));
                        detailItems.add(item);
                    }
                }

                // Article detail. The content text, the images list and the image entries all
                // attach to the current quatationBean, which is added to beanClass when detail
                // closes.
                if (pageInfo.equals("QuotationInfo")) {
                    if (localName.equals("detail")) {
                        quatationBean = new QuatationBean();
                        quatationBean.setId(attributes.getValue("id"));
                        quatationBean.setTitle(attributes.getValue("title"));
                        quatationBean.setSource(attributes.getValue("sources"));
                        quatationBean.setAuthor(attributes.getValue("author"));
                        quatationBean.setTime(attributes.getValue("time"));
                    } else if (localName.equals("content")) {
                        isContent = true;
                        content = new StringBuffer();
                    } else if (localName.equals("images")) {
                        pics = new ArrayList<QuatationBean.Img>();
                    } else if (localName.equals("image")) {
                        // Image entries are inner instances of the current article, so image
                        // elements must appear inside detail.
                        QuatationBean.Img img = quatationBean.new Img();
                        img.setId(attributes.getValue("id"));
                        img.setLinkUrl(attributes.getValue("linkUrl"));
                        pics.add(img);
                    }
                }

                // Holds the up/down status result, which is published to beanClass at floor end.
                if (pageInfo.equals("BuildingCommentStatus")) {
                    if (localName.equals("floor")) {
                        if (localName.equals("floor")) {
                            upDownBean = new UpDownBean();
                            upDownBean.setStatetype(attributes.getValue("statetype"));
                            upDownBean.setMessage(attributes.getValue("message"));
                        }
                    }
                }

                // A floor with map_show_type "1" switches this parse to the LoushiMap mode for
                // every later element. The attribute must be present, since equals is called on
                // the value getValue returns.
                if (pageInfo.equals("MapBuildingBean")) {
                    if (localName.equals("floor")) {
                        if (attributes.getValue("map_show_type").equals("1")) {
                            pageInfo = "LoushiMap";
                        }
                    }

                    // Coordinate mapping here: the _b attributes fill the plain jingdu and weidu
                    // fields, and the _g attributes fill the p_b fields. The property name is
                    // stored through setCityName.
                    if (localName.equals("detail")) {
                        mapBuildingBean = new MapBuildingBean();
                        mapBuildingBean.setId(attributes.getValue("property_id"));
                        mapBuildingBean.setBuildingcount(attributes.getValue("buildingcount"));

                        mapBuildingBean.setP_jingdu(attributes.getValue("longitude_b"));
                        mapBuildingBean.setP_weidu(attributes.getValue("latitude_b"));
                        mapBuildingBean.setP_b_jingdu(attributes.getValue("longitude_g"));
                        mapBuildingBean.setP_b_weidu(attributes.getValue("latitude_g"));

                        mapBuildingBean.setCityName(attributes.getValue("property_name"));

                        beanClass.add(mapBuildingBean);

                        // The bean is already in beanClass, so clearing the field does not remove
                        // it.
                        mapBuildingBean = null;
                    }
                }
                // Two kinds of entry go into one flat beanClass list in document order. details
                // gives id, name and index (defaulting to ""), and detail gives city id, name,
                // position and map level.
                if (pageInfo.equals("HotCityList")) {
                    if (localName.equals("details")) {
                        hotCityBean = new HotCityBean();
                        hotCityBean.setId(attributes.getValue("id"));
                        hotCityBean.setName(attributes.getValue("name"));
                        hotCityBean.setIndex(attributes.getValue("index") != null ? attributes.getValue("index") : "");
                        beanClass.add(hotCityBean);
                    } else if (localName.equals("detail")) {
                        HotCityBean hcb = new HotCityBean();
                        hcb.setCityId(attributes.getValue("id"));
                        hcb.setCityName(attributes.getValue("name"));
                        hcb.setCityLat(attributes.getValue("lat"));
                        hcb.setCityLong(attributes.getValue("long"));
                        hcb.setCityMapLevel(attributes.getValue("map_level"));
                        beanClass.add(hcb);
                    }
                }
                // Declares a local Account that hides the field of the same name. The field is not
                // touched in this mode.
                if (pageInfo.equals("RegisterUser")) {
                    if (localName.equals("floor")) {
                        Account account = new Account();
                        account.setIloushiuserid(attributes.getValue("iloushiuserid"));
                        account.setMessage(attributes.getValue("message"));
                        account.setStatetype(attributes.getValue("statetype"));
                        account.setNickname(attributes.getValue("nickname"));

                        account.setEmail(attributes.getValue("email"));
                        account.setPassword(attributes.getValue("password"));
                        account.setHeadpic(attributes.getValue("headpic"));
                        account.setTel(attributes.getValue("tel"));
                        beanClass.add(account);
                    }
                }
                // The account is added to beanClass at floor start. Each weibo is then appended to
                // the list already attached to it, so weibo elements must follow floor.
                if (pageInfo.equals("WeiboInfo")) {
                    if (localName.equals("floor")) {
                        account = new Account();
                        weiBos = new ArrayList<Account.WeiBo>();

                        account.setIloushiuserid(attributes.getValue("iloushiuserid"));
                        account.setMessage(attributes.getValue("message"));
                        account.setStatetype(attributes.getValue("statetype"));
                        account.setNickname(attributes.getValue("nickname"));
                        account.setEmail(attributes.getValue("email"));
                        account.setPassword(attributes.getValue("password"));
                        account.setHeadpic(attributes.getValue("headpic"));
                        account.setTel(attributes.getValue("tel"));
                        account.setWeiBos(weiBos);
                        beanClass.add(account);
                    } else if (localName.equals("weibo")) {
                        Account.WeiBo weibo = account.new WeiBo();
                        weibo.setType(attributes.getValue("type"));
                        weibo.setUsername(attributes.getValue("username"));
                        weibo.setToken(attributes.getValue("token"));
                        weibo.setTokensecret(attributes.getValue("tokensecret"));
                        weibo.setUserid(attributes.getValue("userid"));
                        weibo.setHeadpic(attributes.getValue("headpic"));
                        weibo.setExpire_time(attributes.getValue("expire_time"));
                        weibo.setVerfier(attributes.getValue("verifier"));
                        weiBos.add(weibo);
                    }
                }
            }

            @Override
            protected void doEnd(String uri, String localName, String qName) {
                // Stores the description gathered between depict's start and end on the current
                // listing.
                if (pageInfo.equals("ZuFangDetail")) {
                    if (localName.equals("depict")) {
                        depictFlag = false;
                        zb.setDepict(depictContent.toString());
                    }
                }

                // floor end is where the rental price bean enters sourceObj. The other names only
                // lower their flags.
                if (pageInfo.equals("ZuBuildingPrice")) {
                    if (localName.equals("floor")) {
                        sourceObj.add(zuFangPriceBean);
                    } else if (localName.equals("second")) {
                        secondFlag = false;
                    } else if (localName.equals("lend")) {
                        lendFlag = false;
                    } else if (localName.equals("reward")) {
                        rewardFlag = false;
                    } else if (localName.equals("reference_prices")) {
                        referencePricesFlag = false;
                    } else if (localName.equals("room_type")) {
                        roomTypeFlag = false;
                    }
                }
                // Mirrors the rental price end handling: the bean is added at floor end and the
                // flags are lowered.
                if (pageInfo.equals("ErBuildingPrice")) {
                    if (localName.equals("floor")) {
                        sourceObj.add(erFangPriceBean);
                    } else if (localName.equals("second_history")) {
                        secondHistoryFlag = false;
                    } else if (localName.equals("reference_prices")) {
                        referencePricesFlag = false;
                    } else if (localName.equals("room_type")) {
                        roomTypeFlag = false;
                    }
                }
                // Lowers the NewBuildingDetail scope flags and finalises the pieces built from
                // text.
                if (pageInfo.equals("NewBuildingDetail")) {
                    if (localName.equals("reference_prices")) {
                        referencDetailFlag = false;
                    } else if (localName.equals("buildingpriceline")) {
                        buildingpricelineFlag = false;
                    } else if (localName.equals("second_price")) {
                        secondPriceFlag = false;
                    } else if (localName.equals("lend_price")) {
                        lendPriceFlag = false;
                    } else if (localName.equals("sales")) {
                        salesFlag = false;
                    } else if (localName.equals("details")) {
                        detailsFlag = false;
                    } else if (localName.equals("detail") && details != null) {
                        if (detailContentFlag) {
                            detailContentFlag = false;
                            detail.setValue(detailContent.toString());
                        }
                    } else if (localName.equals("note")) {
                        sellNoteFLag = false;
                        sell.setNote(sellNoteContent.toString());
                    } else if (localName.equals("floor")) {
                        sourceObj.add(newBuildingDetailBean);
                    } else if (localName.equals("one") || localName.equals("two") || localName.equals("three") || localName.equals("other")) {
                        if (secondPriceFlag) {
                            newBuildingDetailBean.getSecond_price().add(priceDetails);
                        } else if (lendPriceFlag) {
                            newBuildingDetailBean.getLend_price().add(priceDetails);
                        }
                    }
                }

                // Stores the gathered activity text, publishes the store, and clears both fields
                // ready for the next store element.
                if (pageInfo.equals("store_detail")) {
                    if (localName.equals("store")) {
                        storeDetail.setActivity(acitvityBuffer.toString());
                        beanClass.add(storeDetail);
                        storeDetail = null;
                        acitvityBuffer = null;
                    } else if (localName.equals("activity")) {
                        isActivity = false;
                    }

                }
                // Ends room-type scope, so later detail entries become price points.
                if (pageInfo.equals("NewBuildingPrice")) {
                    if (localName.equals("details")) {
                        priceDetailsFlag = false;
                    }
                }
                // Lowering these flags stops detail elements outside the two blocks from being
                // read as prices.
                if (pageInfo.equals("FloorPrice")) {
                    if (localName.equals("surrounding_community_prices")) {
                        surrounding_community_prices = false;
                    } else if (localName.equals("reference_prices")) {
                        reference_prices = false;
                    }
                }
                // Dropping the reference makes sure a later child element cannot attach to a
                // comment that has already closed.
                if (pageInfo.equals("BuildingComment")) {
                    if (localName.equals("detail")) {
                        buildingCommentBean = null;
                    }
                }
                if (pageInfo.equals("FloorBuildingDetail")) {
                    if (localName.equals("detail")) {
                        price_flag = false;
                        twoprice_flag = false;
                    }
                }
                // Attaches the gathered channels and publishes the classify to beanClass.
                if (pageInfo.equals("GetBlogClassify")) {
                    if (localName.equals("classify")) {
                        bcc.setChannelList(channels);
                        beanClass.add(bcc);
                    }
                }
                // Publishes the style with all its colours set, then clears the field for the next
                // detail.
                if (pageInfo.equals("LoushiMapSearchStyle")) {
                    if (localName.equals("detail")) {
                        beanClass.add(styleBean);
                        styleBean = null;
                    }
                }
                // Also handles markers parsed after a MapBuildingBean floor switched the page
                // kind.
                if (pageInfo.equals("LoushiMap")) {
                    if (localName.equals("detail")) {
                        beanClass.add(mapBuildingDetail);
                        mapBuildingDetail = null;
                    }
                }
                // The search bean and all of its results are published together when the floor
                // closes.
                if (pageInfo.equals("new_search")) {
                    if (localName.equals("floor")) {
                        beanClass.add(searchBean);
                        searchBean = null;
                    }
                }
                // Publishes the scan result. The cleared field means a second detail in the same
                // floor would have no bean to fill.
                if (pageInfo.equals("ZxingScan")) {
                    if (localName.equals("detail")) {
                        beanClass.add(mapBuildingDetail);
                        mapBuildingDetail = null;
                    }
                }
                // Publishes the advert built at the detail start.
                if (pageInfo.equals("Ads")) {
                    if (localName.equals("detail")) {
                        beanClass.add(adsBean);
                        adsBean = null;
                    }
                }
                // Hands the collected sales list to the building record and clears the field, so a
                // later sale outside a sales wrapper is dropped.
                if (pageInfo.equals("LoushiMapSearchRentAndSecond")) {
                    if (localName.equals("sales")) {
                        detailInfo.setSales(sales);
                        sales = null;
                    }
                }
                // Hands the collected partners list to the building record and clears the field
                // for the next partners block.
                if (pageInfo.equals("LoushiMapSearchRentAndSecond")) {
                    if (localName.equals("partners")) {
                        detailInfo.setPartners(partners);
                        partners = null;
                    }
                }
                // The building record enters beanClass only at floor end, after sales and partners
                // are attached.
                if (pageInfo.equals("LoushiMapSearchRentAndSecond")) {
                    if (localName.equals("floor")) {
                        beanClass.add(detailInfo);
                        detailInfo = null;
                    }
                }
                // Publishes the store list once all of its detail entries are in place.
                if (pageInfo.equals("store_list")) {
                    if (localName.equals("floor")) {
                        beanClass.add(storeBean);
                        storeBean = null;
                    }
                }

                // Publishes the city list for store_city.
                if (pageInfo.equals("store_city")) {
                    if (localName.equals("floor")) {
                        beanClass.add(storeCityBean);
                        storeBean = null;
                    }
                }

                // Publishes the recommendation and clears the field, which is why its colour
                // children must come inside detail.
                if (pageInfo.equals("SepcialRecommend")) {
                    if (localName.equals("detail")) {
                        beanClass.add(recommendDetail);
                        recommendDetail = null;
                    }
                }
                // Attaches the collected items, publishes the item, and clears both fields before
                // the next itemFloorInfo.
                if (pageInfo.equals("SepcialRecommendDetails")) {
                    if (localName.equals("itemFloorInfo")) {
                        recommendDetailItem.setItems(detailItems);
                        beanClass.add(recommendDetailItem);
                        detailItems = null;
                        recommendDetailItem = null;
                    }
                }
                // images end attaches the picture list, detail end publishes the article, and
                // content end stores its text and releases the buffer.
                if (pageInfo.equals("QuotationInfo")) {
                    if (localName.equals("images")) {
                        quatationBean.setPics(pics);
                    } else if (localName.equals("detail")) {
                        beanClass.add(quatationBean);
                    } else if (localName.equals("content")) {
                        quatationBean.setContent(content.toString());
                        isContent = false;
                        content = null;
                    }
                }
                // The text goes to the open reply when inside gendetail, otherwise to the
                // top-level comment, matching the routing used for attachments.
                if (pageInfo.equals("BuildingComment")) {
                    if (localName.equals("content")) {
                        if (gendetail != null && isGenderdetail) {
                            gendetail.setContent(content.toString());
                        } else {
                            buildingCommentBean.setContent(content.toString());
                        }
                        isContent = false;
                        content = null;
                    }
                }
                // Publishes the status result and clears the field.
                if (pageInfo.equals("BuildingCommentStatus")) {
                    if (localName.equals("floor")) {
                        beanClass.add(upDownBean);
                        upDownBean = null;
                    }
                }
                // Closing a reply sends later content and attachments back to the top-level
                // comment.
                if (pageInfo.equals("BuildingComment")) {
                    if (localName.equals("gendetail")) {
                        isGenderdetail = false;
                    }
                }
                // Copies the buffered title into the open parking loan.
                if (pageInfo.equals("NewBuildingDetail")) {
                    if (localName.equals("title")) {
                        parkingLoan.setTitle_cdata(title_content.toString());
                        is_title_content = false;
                        title_content = null;
                    }
                }
                // Copies the buffered bank detail text into the open parking loan.
                if (pageInfo.equals("NewBuildingDetail")) {
                    if (localName.equals("bank_detail")) {
                        parkingLoan.setBank_detail_cdata(bank_detail_content.toString());
                        is_bank_detail_content = false;
                        bank_detail_content = null;
                    }
                }
                // Copies the buffered parking detail text into the open parking loan.
                if (pageInfo.equals("NewBuildingDetail")) {
                    if (localName.equals("parking_detail")) {
                        parkingLoan.setParking_detail_cdata(detail_content.toString());
                        is_detail_content = false;
                        detail_content = null;
                    }
                }
                // The finished loan goes into the list attached at floor start. Clearing the field
                // means title-like elements after this point need a new parkingloan.
                if (pageInfo.equals("NewBuildingDetail")) {
                    if (localName.equals("parkingloan")) {
                        parkingLoans.add(parkingLoan);
                        parkingLoan = null;
                    }
                }
            }

            @Override
            protected void doCharacters(char[] ch, int start, int length) {
                if (pageInfo.equals("ZuFangDetail")) {
                    if (depictFlag == true) {
                        depictContent.append(new String(ch, start, length));
                    }
                }
                if (pageInfo.equals("NewBuildingDetail")) {
                    // Appends only while a details-block detail is open, and only after both
                    // details and detail have been created.
                    if (details != null && detail != null) {
                        if (detailContentFlag) {
                            detailContent.append(new String(ch, start, length));
                        }
                    }
                }
                if (pageInfo.equals("NewBuildingDetail")) {
                    if (sellNoteFLag) {
                        sellNoteContent.append(new String(ch, start, length));
                    }
                }
                // For GetToken, a TokenBean built from this chunk goes into sourceObj. For
                // GetBlogClassify, the chunk is compared with the stored lastmodifytime and saved
                // when it differs. The flag is then cleared, so this branch runs once for each
                // element that raised it.
                if (getContent == true) {
                    if (pageInfo.equals("GetToken")) {
                        TokenBean container = new TokenBean();
                        container.setAccessToken(new String(ch, start, length));
                        sourceObj.add(container);
                    } else if (pageInfo.equals("GetBlogClassify")) {
                        String str = new String(ch, start, length);
                        // The stored value defaults to "" when no time has been saved yet, so the
                        // first time seen is always written.
                        SystemSettingSharedPreferencesUtils sssp = new SystemSettingSharedPreferencesUtils(ctx);
                        String str2 = sssp.readStr("lastmodifytime", "");
                        if (!str2.equals(str)) {
                            sssp.saveStr("lastmodifytime", str);
                        }
                    }
                    getContent = false;
                }
                // Article text is gathered only between a content start and its end.
                if (pageInfo.equals("QuotationInfo")) {
                    String str = new String(ch, start, length);
                    if (isContent) {
                        content.append(str);
                    }
                }
                // Comment text goes into the shared buffer, and doEnd decides whether it belongs
                // to the reply or the top-level comment.
                if (pageInfo.equals("BuildingComment")) {
                    String str = new String(ch, start, length);
                    if (isContent) {
                        content.append(str);
                    }
                }

                // Appends to the shared content buffer whenever isContent is raised during a
                // FloorBuildingDetail parse.
                if (pageInfo.equals("FloorBuildingDetail")) {
                    String str = new String(ch, start, length);
                    if (isContent) {
                        content.append(str);
                    }
                }
                // Activity text is gathered between an activity start and its end inside a store.
                if (pageInfo.equals("store_detail")) {
                    String str = new String(ch, start, length);
                    if (isActivity) {
                        acitvityBuffer.append(str);
                    }
                }

                // The three parking-loan buffers are tested separately, so text goes into every
                // buffer whose flag is currently raised.
                if (pageInfo.equals("NewBuildingDetail")) {
                    String str = new String(ch, start, length);
                    if (is_title_content) {
                        title_content.append(str);
                    }
                    if (is_bank_detail_content) {
                        bank_detail_content.append(str);
                    }
                    if (is_detail_content) {
                        detail_content.append(str);
                    }
                }
            }
        };

        // Runs the parse. The handler is passed to XMLParser here and nowhere else in this class.
        parser.start(handler);
    }

    @Override
    public void cancelTask() {
    }

    @Override
    public void taskResponse(int responseCode) {
    }

}

/*
 * Holds the fixed request URLs that the app sends to its backend, one public static final string
 * per server operation. Each URL is built the same way: the shared base address, then a
 * servlet-style path such as /loginApp, /reqData, /orderData or /productData, then a query string
 * carrying an action parameter that picks the operation on that path. Because every value already
 * contains a '?', callers that add more query parameters must join them with '&'. The class has no
 * methods or mutable state, so its values are the same from class initialization onward and calls
 * can use them in any order.
 */
package com.ellaza.tgygo.app.constants;

/**
 * Every field is a constant expression built only from string literals and other constants, so the
 * Java compiler inlines these values into each class that reads them. Editing a value here
 * therefore only takes effect in callers after they are recompiled too.
 */
public class AppInterface {
	/**
	 * Holds only the scheme and its colon, with no slashes. Any code that joins it to a host or
	 * path must supply the "//" itself. None of the endpoint constants below are built from it.
	 */
	public static final String APP_HTTP = "https:";

	/**
	 * The single base prefix for every endpoint in this class. Changing it moves all requests to
	 * another server at once, provided callers are recompiled as noted above. It has no trailing
	 * slash, which is why each path below starts with '/'.
	 */
	public static final String APP_SERVER_ADDR = "https://api.example/tglgo";

	/** 图形码 */
	public static final String ImgCode = APP_SERVER_ADDR + "/checkCode";

	/**
	 * app登录接口
	 */
	public static final String Login = APP_SERVER_ADDR
			+ "/loginApp?action=login";

	/**
	 * app注册接口
	 */
	public static final String Reg = APP_SERVER_ADDR + "/loginApp?action=reg";

	/**
	 * Uses the same /loginApp path as Login, Reg, Logout and Pwd, differing only in its action
	 * value, rePwd. The server tells these operations apart by that parameter alone, so the action
	 * strings must match the server exactly, including case.
	 */
	public static final String RePwd = APP_SERVER_ADDR
			+ "/loginApp?action=rePwd";

	/**
	 * app退出接口
	 */
	public static final String Logout = APP_SERVER_ADDR
			+ "/loginApp?action=logout";

	/**
	 * app密码修改接口
	 */
	public static final String Pwd = APP_SERVER_ADDR + "/loginApp?action=pwd";

	/**
	 * 短信验证码
	 */
	public static final String SendCode = APP_SERVER_ADDR
			+ "/smsApp?action=sendCode";

	/**
	 * 拍码激活接口
	 */
	public static final String Activate = APP_SERVER_ADDR
			+ "/consumerData?action=activate";

	/**
	 * 消费者查询
	 */
	public static final String Query = APP_SERVER_ADDR
			+ "/consumerData?action=query";

	/**
	 * 获取个人资料信息
	 */
	public static final String Profile = APP_SERVER_ADDR
			+ "/reqData?action=profile";

	/**
	 * 增加个人资料信息
	 */
	public static final String AddProfile = APP_SERVER_ADDR
			+ "/reqData?action=addProfile";

	/**
	 * 查询省市区县
	 */
	public static final String LoadCities = APP_SERVER_ADDR
			+ "/reqData?action=listCity";

	/**
	 * 获取商铺信息
	 */
	public static final String InvokeShop = APP_SERVER_ADDR
			+ "/storeData?action=me";

	/**
	 * 编辑商铺信息
	 */
	public static final String EditMyShop = APP_SERVER_ADDR
			+ "/storeData?action=edit";

	/**
	 * 设置商铺激活状态
	 */
	public static final String ActiveMyShop = APP_SERVER_ADDR
			+ "/storeData?action=active";

	/**
	 * 文件上传
	 */
	public static final String Upfile = APP_SERVER_ADDR
			+ "/upData?action=upfile";
	/**
	 * 保存商铺信息
	 */
	public static final String Save = APP_SERVER_ADDR + "/storeData?action=save";
	/**
	 * 查询任务订单列表
	 */
	public static final String TaskOrder = APP_SERVER_ADDR
			+ "/orderData?action=taskOrder";
	/**
	 * 查询任务订单数量
	 */
	public static final String TaskCount = APP_SERVER_ADDR
			+ "/orderData?action=taskCount";
	/**
	 * 查询任务订单详情
	 */
	public static final String Detail = APP_SERVER_ADDR
			+ "/orderData?action=detail";

	/**
	 * 添加物流信息
	 */
	public static final String Send = APP_SERVER_ADDR
			+ "/orderData?action=send";
	/**
	 * 查询订单列表
	 */
	public static final String OrderList = APP_SERVER_ADDR
			+ "/orderData?action=list";
	/**
	 * 查询提现记录
	 */
	public static final String CashDetail = APP_SERVER_ADDR
			+ "/cashData?action=detail";
	/**
	 * 提现
	 */
	public static final String CashOut = APP_SERVER_ADDR
			+ "/cashData?action=cashout";

	/**
	 * 生活地址信息
	 */
	public static final String Acode = APP_SERVER_ADDR
			+ "/reqData?action=acode";

	/** 查询配置字典表 */
	public static final String queryOrder = APP_SERVER_ADDR
			+ "/orderData?action=queryOrderDic";

	/**
	 * Shares the /orderData path with queryOrder just above but sends queryOptionDic instead of
	 * queryOrderDic. The two differ only in the action value and must not be swapped.
	 */
	public static final String QueryDic = APP_SERVER_ADDR
			+ "/orderData?action=queryOptionDic";

	/** 查询账户余额 */
	public static final String cashQuery = APP_SERVER_ADDR
			+ "/cashData?action=query";

	/** 获取版本信息 */
	public static final String Version = APP_SERVER_ADDR
			+ "/reqData?action=version";

	/** 获取返利 */
	public static final String ListCate = APP_SERVER_ADDR
			+ "/reqData?action=listCate";
	
	/**一级类目查询*/
	public static final String AllCate = APP_SERVER_ADDR + "/reqData?action=allCate";
	/** 获取二级分类 */
	public static final String SubCate = APP_SERVER_ADDR
			+ "/reqData?action=listLeveLType";

	/** 查询子类型 */
	public static final String ListSubType = APP_SERVER_ADDR
			+ "/reqData?action=listSubType";

	/** 查询广告 */
	public static final String ListFocusAd = APP_SERVER_ADDR
			+ "/reqData?action=listFocusAd";

	/** 获取商品 */
	public static final String ListItem = APP_SERVER_ADDR
			+ "/reqData?action=listItem";

	/** 查询商品属性 */
	public static final String ListPro = APP_SERVER_ADDR
			+ "/reqData?action=listPro";

	/**
	 * The field name and the action value differ in spelling: the request sends ordPro, not
	 * orderPro. Searches by action string will find this constant only under ordPro.
	 */
	public static final String OrderPro = APP_SERVER_ADDR
			+ "/reqData?action=ordPro";

	/** 下单减积分 */
	public static final String ReduceScore = APP_SERVER_ADDR
			+ "/reqData?action=reduceScore";

	/**
	 * Sends toReduceScore, a different action from ReduceScore's reduceScore on the same /reqData
	 * path. Mixing the two constants would call the other operation without any error on the
	 * client side.
	 */
	public static final String ToReduceScore = APP_SERVER_ADDR
			+ "/reqData?action=toReduceScore";

	/** 获取笨币关系信息 */
	public static final String LoadListDeduc = APP_SERVER_ADDR
			+ "/reqData?action=listDeduc";

	/** 提交订单 */
	public static final String AddOrder = APP_SERVER_ADDR
			+ "/reqData?action=addOrd";

	/** 计算订单 */
	public static final String CalOrder = APP_SERVER_ADDR
			+ "/reqData?action=calOrd";

	/** 扣减金额 */
	public static final String DeducBalance = APP_SERVER_ADDR
			+ "/reqData?action=deducBalance";

	/** 保存地址 */
	public static final String SaveAddress = APP_SERVER_ADDR
			+ "/reqData?action=addressSave";

	/** 查询地址列表 */
	public static final String ListAddress = APP_SERVER_ADDR
			+ "/reqData?action=addressList";

	/** 编辑地址 */
	public static final String EditAddress = APP_SERVER_ADDR
			+ "/reqData?action=addressEdit";

	/** 删除地址 */
	public static final String DelAddress = APP_SERVER_ADDR
			+ "/reqData?action=addressDel";

	/** 获取默认地址 */
	public static final String retrieveAddress = APP_SERVER_ADDR
			+ "/reqData?action=addressDefault";

	/** 加入收藏 */
	public static final String AddCollect = APP_SERVER_ADDR
			+ "/reqData?action=addCollect";

	/** 删除收藏 */
	public static final String DelCollect = APP_SERVER_ADDR
			+ "/reqData?action=delCollect";

	/** 批量删除收藏 */
	public static final String DelBatch = APP_SERVER_ADDR
			+ "/reqData?action=delBatch";

	/** 查询收藏 **/
	public static final String ListCollect = APP_SERVER_ADDR
			+ "/reqData?action=listCollect";
	/**查询充值套餐**/
	public static final String RechargeSetMeal = APP_SERVER_ADDR+"/reqData?action=listRechargeSetMeal";
	/** 充值 */
	public static final String Recharge = APP_SERVER_ADDR
			+ "/reqData?action=Recharge";

	/** 充值订单 */
	public static final String AddRechargeOrd = APP_SERVER_ADDR
			+ "/reqData?action=addRechargeOrd";

	/** 分享发布编辑 */
	public static final String PreRelease = APP_SERVER_ADDR
			+ "/reqData?action=preRelease";

	/** 分享发布微信图片 */
	public static final String AddRelease = APP_SERVER_ADDR
			+ "/reqData?action=addRelease";

	/** 修改分享 */
	public static final String ModifyRelease = APP_SERVER_ADDR
			+ "/reqData?action=modifyRelease";

	/** 分享删除 */
	public static final String DelMyRelease = APP_SERVER_ADDR
			+ "/reqData?action=delMyRelease";

	/** 保存评论 */
	public static final String saveComment = APP_SERVER_ADDR
			+ "/reqData?action=saveComment";

	/** 发布评论 */
	public static final String AddComment = APP_SERVER_ADDR
			+ "/reqData?action=addComment";

	/**
	 * Another /reqData action, addComp, next to the comment actions AddComment and saveComment.
	 * Its value differs from both, so each constant reaches a separate server operation.
	 */
	public static final String AddComp = APP_SERVER_ADDR
			+ "/reqData?action=addComp";

	/** 查询评论 */
	public static final String ListComment = APP_SERVER_ADDR
			+ "/reqData?action=listComment";

	/** 查询我的分享 */
	public static final String ListMyRelease = APP_SERVER_ADDR
			+ "/reqData?action=listMyRelease";

	/** 查看分享 */
	public static final String ViewRelease = APP_SERVER_ADDR
			+ "/reqData?action=viewRelease";

	/** 问题反馈 */
	public static final String Feedback = APP_SERVER_ADDR
			+ "/reqData?action=addFeedback";
	/**举报**/
	public static final String Report = APP_SERVER_ADDR
			+ "/reqData?action=addPreport";
	/** 分享搜索 */
	public static final String Search = APP_SERVER_ADDR
			+ "/reqData?action=search";

	/** 商品列表 */
	public static final String enterCommList = APP_SERVER_ADDR
			+ "/reqData?action=enterCommList";

	/** 商品详情 */
	public static final String ViewPro = APP_SERVER_ADDR
			+ "/reqData?action=viewPro";
	/** 查询购物车商品数量规格 */
	public static final String SelSpec = APP_SERVER_ADDR
			+ "/reqData?action=selSpec";

	/** 查看订单 */
	public static final String ViewOrder = APP_SERVER_ADDR
			+ "/reqData?action=viewOrd";

	/** 查询商品分类背景图（并排红包列表） **/
	public static final String listCateItem = APP_SERVER_ADDR
			+ "/reqData?action=listCateItem";

	/** PayOrder */
	public static final String PayOrder = APP_SERVER_ADDR
			+ "/reqData?action=payOrd";

	/** 积分转换优惠券 */
	public static final String ConOrd = APP_SERVER_ADDR
			+ "/reqData?action=conOrd";

	/** 查询积分兑换记录详情 */
	public static final String ViewConvert = APP_SERVER_ADDR
			+ "/reqData?action=viewConvert";

	/** 查询积分兑换记录列表 **/
	public static final String ListOrder = APP_SERVER_ADDR
			+ "/reqData?action=listOrd";

	/** 确认接单 **/
	public static final String ConfirmOrd = APP_SERVER_ADDR
			+ "/reqData?action=confirmOrd";

	/**
	 * The suffix 2 keeps this name apart from ListOrder. That constant sends listOrd while this
	 * one sends listOrder, both on /reqData, so they are two distinct server actions.
	 */
	public static final String ListOrder2 = APP_SERVER_ADDR
			+ "/reqData?action=listOrder";

	/**
	 * Pairs with ListOrder2 in the same way that ViewOrder pairs with ListOrder. This one sends
	 * viewOrder, whereas ViewOrder sends viewOrd.
	 */
	public static final String ViewOrder2 = APP_SERVER_ADDR
			+ "/reqData?action=viewOrder";

	/**
	 * Starts a group of constants on the /productData path: Delete, Category, CateData, List,
	 * Putaway, ProEdit and ProSave. They follow the same base-plus-action pattern as the other
	 * groups.
	 */
	public static final String Delete = APP_SERVER_ADDR
			+ "/productData?action=delete";

	/**
	 * Sends category, while CateData on the same path sends cateData. Like every action value,
	 * these two are told apart by the server with case taken into account.
	 */
	public static final String Category = APP_SERVER_ADDR
			+ "/productData?action=category";

	/**
	 * Along with Category, it is the /productData counterpart of the category lookups that other
	 * fields make under /reqData.
	 */
	public static final String CateData = APP_SERVER_ADDR
			+ "/productData?action=cateData";

	/**
	 * The name List is a plain field and is always reached as AppInterface.List, so it does not
	 * replace the java.util.List type in code that uses both.
	 */
	public static final String List = APP_SERVER_ADDR
			+ "/productData?action=list";

	/**
	 * Sends putaway on /productData. Its value shares no path with the shop activation constant
	 * ActiveMyShop, which goes to /storeData.
	 */
	public static final String Putaway = APP_SERVER_ADDR
			+ "/productData?action=putaway";

	/**
	 * Sends the same action value, edit, as EditMyShop, but on /productData instead of /storeData.
	 * Only the path decides which one the server runs.
	 */
	public static final String ProEdit = APP_SERVER_ADDR
			+ "/productData?action=edit";

	/**
	 * Sends save, as Save does, but under /productData instead of /storeData. The field carries
	 * the Pro prefix because a second constant named Save cannot exist in one class.
	 */
	public static final String ProSave = APP_SERVER_ADDR
			+ "/productData?action=save";

	/**
	 * Written on a single line, unlike most fields, but built the same way: the base address plus
	 * /reqData and the action confirmConvert.
	 */
	public static final String ConfirmConvert = APP_SERVER_ADDR+"/reqData?action=confirmConvert";
	/**积分兑换记录**/
	public static final String LISTINTEGRAL = APP_SERVER_ADDR+"/reqData?action=listIntegral";
	/**购买钻币余额校验**/
	public static final String JudgeBalance = APP_SERVER_ADDR+"/reqData?action=judgeBalance";
	/**联系我们**/
	public static final String Contact = APP_SERVER_ADDR+"/reqData?action=contact";
	/**优惠券订单支付**/
	public static final String PayOrderCallback = APP_SERVER_ADDR+"/reqData?action=payOrdCallback";
	/**在线购买订单**/
	public static final String PayOnlineBuy = APP_SERVER_ADDR+"/reqData?action=payOnlineBuy";
	/**在线购买回调**/
	public static final String PayOnBuyCallBack = APP_SERVER_ADDR+"/reqData?action=payOnBuyCallBack";
	
	/** 更新行情 */
	public static final String GXSE = APP_SERVER_ADDR
			+ "/setData?action=gxSe";
	/** 获取O线币价、库存 */
	public static final String UPOINTS = APP_SERVER_ADDR
			+ "/ndbGetData?action=uPoints";

	/** 查询佣金余额 */
	public static final String URBAL = APP_SERVER_ADDR
			+ "/getData?action=urbal";

	/** 邀请 */
	public static final String Invite = APP_SERVER_ADDR
			+ "/getData?action=invitation";

	/**
	 * Sends myList on /getData, the same path used by URBAL, Invite and the KT constants, not the
	 * ndbGetData path used by the BET group.
	 */
	public static final String MyList = APP_SERVER_ADDR
			+ "/getData?action=myList";

	/** 申請撥動 */
	public static final String BET = APP_SERVER_ADDR
			+ "/ndbSetData?action=bet";

	/** 撥動報單 */
	public static final String BETInit = APP_SERVER_ADDR
			+ "/ndbGetData?action=betInit";

	/** 查看拨动详情列表 */
	public static final String BETLIST = APP_SERVER_ADDR
			+ "/ndbGetData?action=betList";

	/** 查看幫助資訊 */
	public static final String HELP = APP_SERVER_ADDR
			+ "/ndbGetData?action=help";
	
	/** 获取kt币价、库存 */
	public static final String KT = APP_SERVER_ADDR + "/getData?action=ktList";

	/** 報價 */
	public static final String KT_SE = APP_SERVER_ADDR
			+ "/setData?action=ktSe";

	/** 上一個 */
	public static final String KT_PRE = APP_SERVER_ADDR
			+ "/getData?action=ktPre";

	/** 下一個 */
	public static final String KT_NEXT = APP_SERVER_ADDR
			+ "/getData?action=next";

	/** 获取js币价、库存 */
	public static final String JSSE = APP_SERVER_ADDR
			+ "/setData?action=jsSe";

	/** 我要撥動 */
	public static final String BETYM = APP_SERVER_ADDR
			+ "/ndbSetData?action=betym";

	/** 撥動報單 */
	public static final String BETYMInit = APP_SERVER_ADDR
			+ "/ndbSetData?action=betymInit";

	/** 查看拨动详情列表 */
	public static final String BETLISTYM = APP_SERVER_ADDR
			+ "/ndbGetData?action=betListym";

	/** 查看12点拨动详情列表 */
	public static final String BETLIST12 = APP_SERVER_ADDR
			+ "/ndbGetData?action=betList12";

	/** 12点撥動報單 */
	public static final String BETLIST12Init = APP_SERVER_ADDR
			+ "/ndbSetData?action=bet12Init";

	/** 12点申请拨动 */
	public static final String BET12 = APP_SERVER_ADDR
			+ "/ndbSetData?action=bet12";

}

/*
 * Builds request parameter maps for the app's web-service calls. Each map goes to Utils.wsReq
 * together with its endpoint constant from SanBoxUrl, the calling Activity and a RequestCallback,
 * so results reach callers only through that callback. Callers get the one shared instance from
 * getInstance and may call the request methods in any order, because no method keeps state between
 * calls. Two methods do more than this. reqRegistIM stores the returned IM account in shared
 * preferences before passing the result on, and getUnreadMsgCountTotal reads unread counts from
 * the Easemob chat manager instead of the server.
 */
package com.zalrozo.app.zstyle.service;

import android.app.Activity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.model.IMModel;
import com.zalrozo.app.zstyle.utils.SharedPreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class SanBoxService {

	/**
	 * The shared instance is created lazily. It stays null until the first getInstance call and is
	 * never reset after that.
	 */
	private static SanBoxService SBService;

	/**
	 * The constructor is private, so getInstance is the only way to get an instance.
	 */
	private SanBoxService() {
		
	}

	/**
	 * Returns the cached instance, creating it on the first call; every later call returns that
	 * same object.
	 */
	public static SanBoxService getInstance() {
		if (SBService != null) {
			return SBService;
		} else {
			SBService = new SanBoxService();
			return SBService;
		}
	}
	
	//获取课程
	public void reqCourse (Activity activity,int pageIndex, int pageSize, RequestCallback callback){
		
		// Paging values go in as boxed Integer entries under the keys pageIndex and pageSize, and
		// the paged requests below reuse those key names.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqCourses, map, activity ,callback );
	}
	
	public void reqBanner (Activity activity,RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		// An empty map is still passed, so this request carries no parameters of its own.
		Utils.wsReq(SanBoxUrl.reqBanner, map, activity, callback);
	}
	
	public void reqUser (Activity activity,int pageIndex, int pageSize, RequestCallback callback){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqUsers, map, activity, callback);
	}
	
	/**
	 * Posts to the likeCourse endpoint with the same courseId key as reqLikeCourse, so the two
	 * methods send identical requests.
	 */
	public void reqClickLike (Activity activity,int courseId,RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		Utils.wsReq(SanBoxUrl.reqLikeCourse, map, activity, callback);
	}
	
	//获取首页资料
	public void reqHomePage(Activity activity,int pageIndex, RequestCallback callback){
		// Only pageIndex is sent; this request has no page size.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("pageIndex", pageIndex);
		Utils.wsReq(SanBoxUrl.reqHomePage, map, activity ,callback );
	}
	
	//喜欢课程
	public void reqLikeCourse(Activity activity,int courseId,RequestCallback callback){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("courseId", courseId);
		Utils.wsReq(SanBoxUrl.reqLikeCourse, map, activity ,callback );
	}
	
	//关注用户
	public void reqAttention(Activity activity,int uid,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		// uid names the user to follow; reqCencleAttention sends the same key to the noAttention
		// endpoint to undo it.
		map.put("uid", uid);
		Utils.wsReq(SanBoxUrl.reqAttention, map, activity, callback);
	}
	//取消关注
	public void reqCencleAttention(Activity activity,int uid,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("uid", uid);
		Utils.wsReq(SanBoxUrl.reqNoAttention, map, activity, callback);
	}
	
	//搜索
	public void reqHomeworkListByKeywords(Activity activity,String keywords,Integer pageIndex,Integer pageSize,RequestCallback callback){
		// The three searches below differ only in endpoint and in the name of the text key: the
		// homework and course searches use keywords, and the user search uses query. Because the
		// page values are Integer, a null argument is put into the map as a null entry.
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("keywords", keywords);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqHomeworkListByKeywords, map, activity ,callback);
	}
	public void reqCourseListByKeywords(Activity activity,String keywords,Integer pageIndex,Integer pageSize,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("keywords", keywords);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqCourseListByKeywords, map, activity ,callback);
	}
	public void reqQueryUsers(Activity activity,String query,Integer pageIndex,Integer pageSize,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("query", query);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqQueryUsers, map, activity ,callback);
	}
	public void reqTakeUpTask(Activity activity,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		Utils.wsReq(SanBoxUrl.reqTakeUpTask, map, activity ,callback);
	}
	/**
	 * content is sent exactly as given.
	 */
	public void reqSignIn(Activity activity,String content,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("content", content);
		Utils.wsReq(SanBoxUrl.reqSignIn, map, activity ,callback);
	}
	//获得我的积分信息
	public void reqGoldInfo(Activity activity,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		Utils.wsReq(SanBoxUrl.reqGoldInfo, map, activity ,callback);
	}
	
	//获得我的积分明细
	public void reqGoldDetail(Activity activity,Integer pageIndex,Integer pageSize,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqGoldDetail, map, activity ,callback);
	}
	
	//完成任务
	public void reqCompleteTask(Activity activity,String taskCode,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		// taskCode is passed through unchanged as a string.
		map.put("taskCode", taskCode);
		Utils.wsReq(SanBoxUrl.reqCompleteTask, map, activity ,callback);
	}
	
	//获取自己的个人资料
	public void reqGetSelfUserInfo(Activity activity,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		Utils.wsReq(SanBoxUrl.reqGetSelfUserInfo, map, activity ,callback);
	}
	
	//清除新增关注的提示
	public void reqClearNewFansTip(Activity activity,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		Utils.wsReq(SanBoxUrl.reqClearNewFansTip, map, activity ,callback);
	}
	
	//提意见
	public void reqGiveAdvice(Activity activity,String content,String contactInfo,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("content", content);
		map.put("contactInfo", contactInfo);
		Utils.wsReq(SanBoxUrl.reqGiveAdvice, map, activity ,callback);
	}
	
	//清除新消息
	public void reqClearNewMessageTip(Activity activity,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		Utils.wsReq(SanBoxUrl.reqClearNewMessageTip, map, activity ,callback);
	}
	
	//获取用户课程列表
	public void reqCourseListBySelf(Activity activity,String status,Integer pageIndex,Integer pageSize,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		// status must not be null, because equals is called on it. Passing CourseListBySelf.ALL,
		// which is the empty string tested here, leaves the status key out. SUCCESS, ON and FAIL
		// are sent as their digit strings.
		if (!status.equals("")) {
			map.put("status", status);
		}
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqCourseListBySelf, map, activity ,callback);
	}
	
	//获取发布课程细节
	public void reqCourseDetailPreview(Activity activity,String courseId,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		// Unlike the like and comment methods, this one takes the course ID as a String and sends
		// it as text.
		map.put("courseId", courseId);
		Utils.wsReq(SanBoxUrl.reqCourseDetailPreview, map, activity ,callback);
	}
	
	//根据作者获取作业列表
	public void reqHomeworkListByAuthor(Activity activity,int authorId, int pageIndex, int pageSize, RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		// Filters by author through authorId and uses the usual pageIndex and pageSize keys.
		map.put("authorId",authorId);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqHomeworkListByAuthor, map, activity, callback);
	}

	//作业喜欢和取消喜欢
	public void reqLikeHomeWork(Activity activity, int homeworkId, RequestCallback callback){
		// One call both likes and unlikes. The request carries only the homework ID, so nothing in
		// it picks liking over unliking.
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("homeworkId", homeworkId);
		Utils.wsReq(SanBoxUrl.reqLikeHomeWork, map, activity ,callback);
	}
	
	//删除作业信息
	public void reqDeleteHomework(Activity activity,int homeworkId,RequestCallback callback){
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("homeworkId", homeworkId);
		Utils.wsReq(SanBoxUrl.reqDeleteHomework, map, activity ,callback);
	}

	//获得我喜欢的资料
	public void reqCourseListByFavorite(Activity activity, int pageIndex, int pageSize, RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqCourseListByFavorite, map, activity, callback);
	}
	
	//获取用户动态列表
	public void reqUserDync(Activity activity,int pageIndex,int pageSize,RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqUserDync,map,activity,callback);
	}
	//用户签到 喜欢和取消喜欢
	public void reqLikeSign (Activity activity, int userSignId, RequestCallback callback){
		// Uses the same single-ID toggle shape as reqLikeHomeWork, keyed by userSignId.
		Map<String,Object> map =new HashMap<String, Object>();
		map.put("userSignId", userSignId);
		Utils.wsReq(SanBoxUrl.reqLikeSign, map, activity ,callback);
	}

	/**
	 * 课程详情列表-评论发送
	 * @param activity
	 * @param courseId 课程ID
	 * @param content 评论内容
	 * @param commentId 评论ID
	 * @param callback
	 */
	public void reqCommentCourse(Activity activity,Integer courseId, String content, Integer commentId,RequestCallback callback){
		// courseId and content are always sent. commentId is added only when it is non-null, so a
		// null commentId leaves that key out of the request.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		map.put("content", content);
		if (commentId != null) {
			map.put("commentId", commentId);
		}
		Utils.wsReq(SanBoxUrl.reqCommentCourse,map,activity,callback);
	}
	
	/**
	 * 作业详情列表-评论发送
	 * @param activity
	 * @param homeworkId
	 * @param content
	 * @param commentId
	 * @param callback
	 */
	public void reqCommentHomeWork(Activity activity, Integer homeworkId,String content,Integer commentId,RequestCallback callback){
		// Follows the same optional commentId rule as reqCommentCourse, keyed by homeworkId.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("homeworkId",homeworkId);
		map.put("content", content);
		if (commentId!=null) {
			map.put("commentId", commentId);
		}
		Utils.wsReq(SanBoxUrl.reqCommentHomeWork,map,activity,callback);
	}

	/**
	 * 个人签到详情页面，用户发布评论
	 * @param activity
	 * @param userSignId
	 * @param content
	 * @param commentId
	 * @param callback
	 */
	public void reqCommentSign(Activity activity,Integer userSignId,String content, Integer commentId,RequestCallback callback){
		// Follows the same optional commentId rule again, keyed by userSignId.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("userSignId", userSignId);
		map.put("content", content);
		if (commentId != null) {
			map.put("commentId", commentId);
		}
		Utils.wsReq(SanBoxUrl.reqCommentSign,map,activity,callback);
	}
	
	//获得新增关注
	public void reqGetNewFans(Activity activity, int uid,int pageIndex, int pageSize, RequestCallback callback){
		// uid is sent with the paging values; reqGetOldFans sends a map of the same shape to a
		// different endpoint.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqGetNewFans, map, activity,callback);
	}
	
	//获得旧的关注
	public void reqGetOldFans(Activity activity, int uid,int pageIndex, int pageSize, RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		Utils.wsReq(SanBoxUrl.reqGetOldFans, map, activity,callback);
	}
	
	//更新旧关注
	public void reqUpdateFansFlag(Activity activity, RequestCallback callback){
		// Sends no parameters.
		Map<String,Object> map = new HashMap<String, Object>();
		Utils.wsReq(SanBoxUrl.reqUpdateFansFlag, map, activity,callback);
	}
	
	//注册IM，成功后保存IM账号和密码
	public void reqRegistIM(final Activity activity,final RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		// Wraps the caller's callback so the IM credentials are stored before the caller sees the
		// result.
		Utils.wsReq(SanBoxUrl.reqRegistIM, map, activity, new RequestCallback() {
			
			@Override
			public void complete(WsResult ret) {
				// On success the result data is converted to IMModel, and its password and user
				// name are written to shared preferences through the Activity. Both branches pass
				// the same WsResult on to the caller's callback.
				if (ret.isSucess()) {
					IMModel im = Utils.wsConvertData(ret, IMModel.class);
					
					SharedPreferenceUtils.addImpwd(activity, im.getImpwd());
					SharedPreferenceUtils.addImuname(activity, im.getImuname());
					System.out.print("创建成功");
					callback.complete(ret);
				}else {
					System.out.print("创建失败"+ret.getErrorMessage());
					callback.complete(ret);
				}
			}
		});
	}
	
	//获取用户信息
	public void reqGetUserInfo(Activity activity,String uid,RequestCallback callback){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		Utils.wsReq(SanBoxUrl.reqGetUserInfo, map, activity,callback);
	}
	
	/**
	 * 获取未读消息数（不含聊天室消息）
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		// Starts from the chat manager's overall unread count, then subtracts the unread count of
		// each ChatRoom conversation. What remains counts only messages from the other
		// conversation types.
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		// For example, 10 unread in total with chat rooms holding 3 and 2 gives 10 - (3 + 2) = 5.
		return unreadMsgCountTotal-chatroomUnreadMsgCount;
	}
	
	/**
	 * Sends no parameters, like reqBanner.
	 */
	public void reqGetValidAdList(Activity activity, RequestCallback callback) {
		Map<String, Object> map = new HashMap<String, Object>();
		Utils.wsReq(SanBoxUrl.reqGetValidAdList, map, activity, callback);
	}
	
	/**
	 * 我的喜欢
	 * 
	 * @param activity
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void reqUserLikes(Activity activity, int type, int pageIndex,
			int pageSize, RequestCallback callback) {
		Map<String, Object> map = new HashMap<String, Object>();
		// type is sent unchanged beside the paging values.
		map.put("type", type);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		// This is the only request in this class sent through Utils.wsReqWithToken instead of
		// Utils.wsReq.
		Utils.wsReqWithToken(SanBoxUrl.reqUserLikes, map, activity, callback);
	}
	
	/**
	 * These are the status strings for the status argument of reqCourseListBySelf. ALL makes that
	 * method omit the status key, and the other three are sent as they are.
	 */
	public static class CourseListBySelf{
		public static final String ALL = "";
		public static final String SUCCESS = "9";
		public static final String ON = "1";
		public static final String FAIL = "2";
	}
}

/*
 * Holds the endpoint URLs that SanBoxService uses, each built once as a string constant. The base
 * address comes from the sanbox.url system property when it is set and from a fixed default
 * otherwise. appUrl is built from that base, and each endpoint from appUrl.
 */
package com.zalrozo.app.zstyle.service;

public class SanBoxUrl {
	/**
	 * Read once, when the class is initialized. The property must be set before any constant here
	 * is first used; setting it later has no effect.
	 */
	public static final String Url = System.getProperty("sanbox.url", "http://203.0.113.1");
	/**
	 * appUrl ends with a slash and each path below starts with one, so a joined endpoint such as
	 * reqCourses has two slashes before stickCourses. Keep both sides in mind when changing either
	 * part.
	 */
	public static final String appUrl = Url + "/sanbox/rest/ws/req/";
	public static final String reqCourses = appUrl + "/stickCourses";
	public static final String reqUsers = appUrl + "/stickUsers";
	public static final String reqHomeworks = appUrl + "/stickHomeworks";
	public static final String reqBanner = appUrl + "/mainPage";
	//喜欢课程
	public static final String reqLikeCourse = appUrl + "/likeCourse";
	//加载首页资料
	public static final String reqHomePage = appUrl + "/mainList";
	//关注接口
	public static final String reqAttention = appUrl + "/attention";
	//取消关注接口
	public static final String reqNoAttention = appUrl + "/noAttention";
	/**
	 * These three paths serve the homework, course and user searches in SanBoxService.
	 */
	public static final String reqHomeworkListByKeywords = appUrl+ "/homeworkListByKeywords";
	public static final String reqCourseListByKeywords = appUrl+ "/courseListByKeywords";
	public static final String reqQueryUsers = appUrl+ "/queryUsers";
	//领取任务
	public static final String reqTakeUpTask = appUrl+ "/takeUpTask";
	//每日签到
	public static final String reqSignIn = appUrl+ "/sign";
	//获得积分
	public static final String reqGoldInfo = appUrl+ "/goldInfo";
	//获得积分明细
	public static final String reqGoldDetail = appUrl+ "/goldDetail";
	//完成任务
	public static final String reqCompleteTask = appUrl+ "/completeTask";
	//获得自己的个人信息
	public static final String reqGetSelfUserInfo = appUrl+ "/getSelfUserInfo";
	//清除新的关注提示
	public static final String reqClearNewFansTip = appUrl+ "/clearNewFansTip";
	public static final String reqGiveAdvice= appUrl+ "/giveAdvice";
	public static final String reqClearNewMessageTip= appUrl+ "/reqClearNewMessageTip";
	public static final String reqCourseListBySelf= appUrl+ "/courseListBySelf";
	//获取发布课程信息
	public static final String reqCourseDetailPreview= appUrl+ "/courseDetailPreview";
	//根据作者获取作业列表
	public static final String reqHomeworkListByAuthor = appUrl + "/homeworkListByAuthor"; 
	//作业喜欢和取消喜欢
	public static final String reqLikeHomeWork = appUrl + "/likeHomeWork";
	//删除作业
	public static final String reqDeleteHomework = appUrl + "/deleteHomework";
	//获得我喜欢的课程（资料）
	public static final String reqCourseListByFavorite = appUrl + "/courseListByFavorite";
	//获得用户动态列表
	public static final String reqUserDync = appUrl + "/userDync";
	//用户签到喜欢和取消喜欢
	public static final String reqLikeSign= appUrl + "/likeSign";
	//课程评论
	public static final String reqCommentCourse = appUrl + "/commentCourse";
	//作业评论
	public static final String reqCommentHomeWork = appUrl + "/reqCommentHomeWork";
	//签到页面，个人的签到详情页面用户发布评论
	public static final String reqCommentSign = appUrl + "/commentSign";
	//获得新关注的人
	public static final String reqGetNewFans = appUrl + "/getNewFans";
	//获得不是新的的关注
	public static final String reqGetOldFans = appUrl + "/getOldFans";
	//更新旧关注信息
	public static final String reqUpdateFansFlag = appUrl + "/updateFansFlag";
	//注册IM
	public static final String reqRegistIM = appUrl + "/registIM";
	//获取用户信息
	public static final String reqGetUserInfo =appUrl + "/getUserInfo";
	//获得广告数据
	public static final String reqGetValidAdList = appUrl + "/getValidAdList";
	/**
	 * Used only by SanBoxService.reqUserLikes, which sends it through Utils.wsReqWithToken.
	 */
	public static final String reqUserLikes = appUrl + "/userLikes";
}

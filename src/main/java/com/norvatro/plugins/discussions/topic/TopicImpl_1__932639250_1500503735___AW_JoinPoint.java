package com.norvatro.plugins.discussions.topic;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of TopicImpl.getCreator(): runs the advice that matches the method, then
 * the method itself. TopicImpl is not woven, so its methods keep their bodies and each join point's
 * body is the method itself.
 */
final class TopicImpl_1__932639250_1500503735___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "getCreator", "getCreator");

	static User invoke(TopicImpl callee, Object caller) {
		return (User) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}

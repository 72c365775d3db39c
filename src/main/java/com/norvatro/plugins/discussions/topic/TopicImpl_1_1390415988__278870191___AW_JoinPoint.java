package com.norvatro.plugins.discussions.topic;

import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of TopicImpl.getMessages(): runs the advice that matches the method, then
 * the method itself. TopicImpl is not woven, so its methods keep their bodies and each join point's
 * body is the method itself.
 */
final class TopicImpl_1_1390415988__278870191___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "getMessages", "getMessages");

	static List invoke(TopicImpl callee, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}

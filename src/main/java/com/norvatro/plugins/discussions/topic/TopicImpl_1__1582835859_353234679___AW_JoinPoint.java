package com.norvatro.plugins.discussions.topic;

import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of TopicImpl.setClosed(boolean): runs the advice that matches the method,
 * then the method itself. TopicImpl is not woven, so its methods keep their bodies and each join
 * point's body is the method itself.
 */
final class TopicImpl_1__1582835859_353234679___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "setClosed", "setClosed", boolean.class);

	static void invoke(TopicImpl callee, boolean closed, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {closed});
	}
}

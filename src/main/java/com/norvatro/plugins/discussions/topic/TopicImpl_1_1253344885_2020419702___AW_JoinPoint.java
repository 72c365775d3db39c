package com.norvatro.plugins.discussions.topic;

import com.norvatro.services.aop.WovenJoinPoint;

import java.util.Calendar;

/**
 * AspectWerkz join point of TopicImpl.getCreationDate(): runs the advice that matches the method,
 * then the method itself. TopicImpl is not woven, so its methods keep their bodies and each join
 * point's body is the method itself.
 */
final class TopicImpl_1_1253344885_2020419702___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "getCreationDate", "getCreationDate");

	static Calendar invoke(TopicImpl callee, Object caller) {
		return (Calendar) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}

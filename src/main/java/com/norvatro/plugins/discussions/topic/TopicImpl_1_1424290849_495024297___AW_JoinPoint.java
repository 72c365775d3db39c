package com.norvatro.plugins.discussions.topic;

import com.norvatro.plugins.discussions.message.Message;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of TopicImpl.getFirstMessage(): runs the advice that matches the method,
 * then the method itself. TopicImpl is not woven, so its methods keep their bodies and each join
 * point's body is the method itself.
 */
final class TopicImpl_1_1424290849_495024297___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			TopicImpl.class, "getFirstMessage", "getFirstMessage");

	static Message invoke(TopicImpl callee, Object caller) {
		return (Message) JOIN_POINT.invoke(callee, caller, new Object[0]);
	}
}

package com.norvatro.plugins.discussions.message;

import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.services.aop.WovenJoinPoint;

import java.util.List;

/**
 * AspectWerkz join point of MessageFactory.getMessages(Topic): runs the advice that matches the
 * method, then its aw$original body.
 */
final class MessageFactory_1_398601713__531040152___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MessageFactory.class, "getMessages",
			"aw$original$_AW_$getMessages$_AW_$com_norvatro_plugins_discussions_message_MessageFactory",
			Topic.class);

	static List invoke(MessageFactory callee, Topic topic, Object caller) {
		return (List) JOIN_POINT.invoke(callee, caller, new Object[] {topic});
	}
}

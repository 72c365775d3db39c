package com.norvatro.plugins.discussions.message;

import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.services.aop.WovenJoinPoint;

/**
 * AspectWerkz join point of MessageFactory.deleteMessages(Topic): runs the advice that matches the
 * method, then its aw$original body.
 */
final class MessageFactory_1_1954381025_1760238603___AW_JoinPoint {

	private static final WovenJoinPoint JOIN_POINT = WovenJoinPoint.get(
			MessageFactory.class, "deleteMessages",
			"aw$original$_AW_$deleteMessages$_AW_$com_norvatro_plugins_discussions_message_MessageFactory",
			Topic.class);

	static void invoke(MessageFactory callee, Topic topic, Object caller) {
		JOIN_POINT.invoke(callee, caller, new Object[] {topic});
	}
}

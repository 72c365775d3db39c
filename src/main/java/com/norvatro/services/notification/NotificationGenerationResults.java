package com.norvatro.services.notification;

import java.util.Map;

/**
 * Maps each notification generator to each result.
 */
public interface NotificationGenerationResults extends Map<NotificationGenerator, NotificationGenerationResult>{
}

/*
 * Builds a user's full name by joining the non-empty first, middle and last names with single
 * spaces, and falls back to the login name when all three are missing. The private constructor
 * means the shared INSTANCE is the only instance.
 */
package com.norvatro.plugins.usermanagement.user;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.util.StringListBuilder;

public class DefaultUserFullNameGenerator implements UserFullNameGenerator {
        public static final DefaultUserFullNameGenerator INSTANCE = new DefaultUserFullNameGenerator();


        private DefaultUserFullNameGenerator() {
        }

        public String generate(User user) {
            String firstName = user.getFirstName();
            String middleName = user.getMiddleName();
            String lastName = user.getLastName();
            StringListBuilder builder = new StringListBuilder(" ");
            // Only null or zero length counts as empty, so a name made of spaces is still
            // appended.
            if (!isNullOrEmpty(firstName)) {
                builder.append(firstName);
            }
            if (!isNullOrEmpty(middleName)) {
                builder.append(middleName);
            }
            if (!isNullOrEmpty(lastName)) {
                builder.append(lastName);
            }
            // If no part was appended, for example when all three are null, the result is the
            // login name, not an empty string.
            if (builder.isEmpty()) {
                return user.getLoginName();
            }
            return builder.toString();
        }

        private boolean isNullOrEmpty(String value) {
            return value == null || value.length() == 0;
        }
    }

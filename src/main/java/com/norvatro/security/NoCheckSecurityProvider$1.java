package com.norvatro.security;

/*package*/ class NoCheckSecurityProvider$1 {
}

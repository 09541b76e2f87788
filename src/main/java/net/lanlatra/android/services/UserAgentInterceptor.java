package net.lanlatra.android.services;

import b.ak;
import b.al;
import b.ax;

import java.io.IOException;

public class UserAgentInterceptor implements ak {
    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override public ax a(al chain) throws IOException {
        return chain.a(chain.a().e()
                .b("User-Agent", userAgent)
                .c());
    }
}

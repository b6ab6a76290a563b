/*
 * Spring Boot tests that call the Prefilter directly, against ZooKeeper and Redis on localhost.
 * Before all tests, the protected-URI config is written to ZooKeeper, and before each test three
 * session values are seeded into Redis. Each test builds a mock request through filter(), runs the
 * prefilter, and then checks the Zuul RequestContext. It checks either that the request is
 * forwarded with the expected session and custom headers, or that it is blocked with a 401.
 */
package com.dorsalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsalin.configurations.ZkRepository;
import com.dorsalin.filter.Prefilter;
import com.dorsalin.util.ZuulHelper;
import com.netflix.zuul.context.RequestContext;

import java.util.UUID;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

@SpringBootTest
class GatewayApplicationTests {

	@Autowired
	private Prefilter prefilter;
	@Autowired
	private ZuulHelper zuulHelper;
	@Autowired
	private ZkRepository zkRepo;
	@Autowired
	private StringRedisTemplate redis;

	@BeforeAll
	static void loadConfigNode() throws Exception {
		// orSetData overwrites an existing node, so reruns don't fail. Only the order-service
		// prefix is listed as protected, and protectedUrisComeFromZooKeeper relies on that.
		try (CuratorFramework zk = CuratorFrameworkFactory.newClient("localhost:2181", new RetryOneTime(500))) {
			zk.start();
			zk.create().orSetData().creatingParentsIfNeeded().forPath("/config/application/configProperties",
					"{\"protectedUris\":[\"/api/bs-order-service/\"]}".getBytes());
		}
	}

	@BeforeEach
	void writeSessions() {
		// test-otp has only the OTP flag, with mobile 111. test-auth has only the authenticated
		// flag, with mobile 222. test-no-mobile has both flags but no mobile number.
		redis.opsForValue().set("test-otp", "{\"mobileNumber\":\"111\",\"isOtpVerified\":true}");
		redis.opsForValue().set("test-auth", "{\"mobileNumber\":\"222\",\"authenticated\":true}");
		redis.opsForValue().set("test-no-mobile", "{\"isOtpVerified\":true,\"authenticated\":true}");
	}

	private RequestContext filter(String uri, String sessionId) throws Exception {
		// RequestContext is held per thread, so it is cleared first to keep one case's headers and
		// response from leaking into the next.
		RequestContext.getCurrentContext().unset();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.addHeader("x-bs-platform", "web");
		request.addHeader("x-bs-app-version", "1.0");
		if (sessionId != null) {
			request.addHeader("x-bs-session-id", sessionId);
		}
		RequestContext context = RequestContext.getCurrentContext();
		context.setRequest(request);
		context.setResponse(new MockHttpServletResponse());
		prefilter.run();
		return context;
	}

	/**
	 * The expected custom header is mobile|platform|version when the session has a mobile number,
	 * for example "111|web|1.0", and platform|version otherwise.
	 */
	private void assertForwarded(RequestContext context, String sessionId, String customHeader) {
		assertTrue(context.sendZuulResponse());
		assertEquals(sessionId, context.getZuulRequestHeaders().get("x-bs-session-id"));
		assertEquals(customHeader, context.getZuulRequestHeaders().get("x-bs-custom-header"));
	}

	@Test
	void sendOtpForwardsNewOrGivenSession() throws Exception {
		RequestContext context = filter("/api/bs-authentication-service/auth/sendOtp", null);
		String sessionId = context.getZuulRequestHeaders().get("x-bs-session-id");
		// The assertion is that the generated session id parses as a UUID; fromString throws
		// otherwise, which fails the test.
		UUID.fromString(sessionId);
		assertForwarded(context, sessionId, "web|1.0");
		assertForwarded(filter("/api/bs-authentication-service/auth/sendOtp", "s1"), "s1", "web|1.0");
	}

	@Test
	void validateOtpForwardsWithSession() throws Exception {
		assertForwarded(filter("/api/bs-authentication-service/auth/validateOTP", "s1"), "s1", "web|1.0");
	}

	@Test
	void otpVerifiedApiForwardsVerifiedSession() throws Exception {
		assertForwarded(filter("/api/bs-profile-mgmt-service/profile/registration", "test-otp"), "test-otp", "111|web|1.0");
	}

	@Test
	void otherApiForwardsAuthenticatedSession() throws Exception {
		assertForwarded(filter("/api/bs-order-service/orders", "test-auth"), "test-auth", "222|web|1.0");
	}

	@Test
	void invoiceDownloadSkipsSessionCheck() throws Exception {
		assertForwarded(filter("/api/sales-invoice-service/invoice/customer-invoice/7", null), null, "web|1.0");
	}

	@Test
	void blocksMissingOrInsufficientSessions() throws Exception {
		String profile = "/api/bs-profile-mgmt-service/profile/geocode";
		String other = "/api/bs-order-service/orders";
		// Each pair is a URI and a session id. The profile path rejects a session with only the
		// authenticated flag, and other paths reject a session with only the OTP flag. Both reject
		// a session with no mobile number.
		String[][] cases = { { "/api/bs-authentication-service/auth/validateOTP", null }, { profile, null },
				{ profile, "test-unknown" }, { profile, "test-auth" },
				{ profile, "test-no-mobile" }, { other, null }, { other, "test-otp" },
				{ other, "test-no-mobile" } };
		for (String[] c : cases) {
			RequestContext context = filter(c[0], c[1]);
			assertFalse(context.sendZuulResponse());
			assertEquals(401, context.getResponseStatusCode());
			assertEquals("{\"code\":\"401\",\"message\":\"Not Authorized\"}", context.getResponseBody());
		}
	}

	@Test
	void protectedUrisComeFromZooKeeper() {
		assertTrue(zuulHelper.isResourceProtected("/api/bs-order-service/orders"));
		assertFalse(zuulHelper.isResourceProtected("/api/bs-profile-mgmt-service/profile/geocode"));
		assertTrue(zkRepo.getConfigValue("missing").isEmpty());
	}
}

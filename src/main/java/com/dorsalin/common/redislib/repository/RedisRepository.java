/*
 * Looks up a string value in Redis by key and maps its JSON onto the requested class. It returns
 * null both when the key is absent and when the JSON can't be mapped.
 */
package com.dorsalin.common.redislib.repository;

import com.dorsalin.utils.LogUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RedisRepository {

	private static final Logger logger = LoggerFactory.getLogger(RedisRepository.class);

	/**
	 * Unknown JSON properties are ignored rather than failing, so a stored value with extra fields
	 * still maps onto the target type.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Autowired
	private StringRedisTemplate redisTemplate;

	public <T> T retrieve(String key, Class<T> type) {
		String METHOD_NAME = "retrieve";
		String value = redisTemplate.opsForValue().get(key);
		if (value == null) {
			return null;
		}
		try {
			return objectMapper.readValue(value, type);
		} catch (Exception e) {
			logException(METHOD_NAME, e);
			return null;
		}
	}

	private void logException(String methodName, Exception ex) {
		logger.error(LogUtils.exceptionLogging(methodName, ex));
	}
}

/*
 * Issues HS256-signed tokens that carry a user's ids and role, and reads them back. Signing and
 * parsing use one key and one lifetime, both fixed at construction, so a token verifies only under
 * the same key. A request is handled by calling getTokenFromRequest, then extractDataFromToken or
 * getUserIdFromToken.
 */
package com.vallator.ndp.b2b.security;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPTokenException;
import com.vallator.ndp.common.logger.NDPLogger;
import com.vallator.ndp.common.models.AuthenticatedUser;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Issues and reads the portal's JWT. Claims: userId, entityId, roleId, username.
 */
@Component
public class JwtTokenUtil {

    private static final String BEARER = "Bearer ";

    private final byte[] signingKey;
    private final long validityMillis;

    /**
     * The key is used as its UTF-8 bytes, and the lifetime is turned into milliseconds: 3600
     * seconds gives 3,600,000 ms added to the issue time.
     */
    public JwtTokenUtil(@Value("${JWT_SIGNING_KEY}") String signingKey, @Value("${JWT_VALIDITY_SECONDS}") long validitySeconds) {
        this.signingKey = signingKey.getBytes(StandardCharsets.UTF_8);
        this.validityMillis = validitySeconds * 1000;
    }

    public String generateToken(AuthenticatedUser user) {
        Date now = new Date();
        return Jwts.builder()
                .setSubject(user.getUserName())
                .claim("userId", user.getId())
                .claim("entityId", user.getEntityId())
                .claim("roleId", user.getRole())
                .claim("username", user.getUserName())
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + validityMillis))
                .signWith(SignatureAlgorithm.HS256, signingKey)
                .compact();
    }

    public HashMap<String, Object> extractDataFromToken(String token) throws NDPTokenException {
        try {
            // Parsing checks the signature with the same key and refuses an expired token. The
            // catch below handles the library's JwtException family and IllegalArgumentException
            // alike.
            Claims claims = Jwts.parser().setSigningKey(signingKey).parseClaimsJws(token).getBody();
            // Copies the claims into a plain HashMap keyed by claim name.
            return new HashMap<>(claims);
        } catch (JwtException | IllegalArgumentException ex) {
            NDPLogger.debugError("Invalid token: " + ex.getMessage());
            NDPTokenException tokenException = new NDPTokenException(B2bCodes.ErrorCodes.AUTHENTICATION_ERROR, ex);
            tokenException.setReason(ex.getMessage());
            throw tokenException;
        }
    }

    public Integer getUserIdFromToken(String token) throws NDPTokenException {
        // Verifies the whole token again on every call, then reads the userId claim that
        // generateToken wrote.
        return (Integer) extractDataFromToken(token).get("userId");
    }

    public String getTokenFromRequest(ApiRequest<?> apiRequest) {
        // Removes the "Bearer " prefix; a value without the prefix comes back unchanged.
        return apiRequest.getAuthorization().replace(BEARER, "");
    }
}

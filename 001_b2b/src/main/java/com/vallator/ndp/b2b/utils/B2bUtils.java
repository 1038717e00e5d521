/*
 * Holds shared helpers for request ids, password expiry and URI-based privilege checks against
 * maps kept by AppInit. getAccessLevel resolves a URI to its privilege, then looks up the role's
 * level for that privilege. hasPrivilege is true when such a level exists.
 */
package com.vallator.ndp.b2b.utils;

import com.vallator.ndp.b2b.app.AppInit;
import com.vallator.ndp.b2b.model.PrivilegeModel;
import com.vallator.ndp.common.defines.B2bCodes;
import com.vallator.ndp.common.exceptions.NDPException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class B2bUtils
{
    @Value("${INSTANCE_ID}")
    private String instanceID;
    
    @Autowired
    AppInit appInit;
    
    @Value("${server.servlet.context-path}")
    private String contextPath;

    private int sequence;
    private final Object lock = new Object();
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");

    /**
     * Builds each id from the trimmed instance id, then a twelve-digit GMT timestamp, then a
     * four-digit counter. After 9999 the counter goes back to 0000.
     */
    public String getRequestID()
    {
        String sequenceStr = null;
        String date;

        synchronized (lock)
        {
            // SimpleDateFormat is not thread-safe, so it is used under the lock
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = simpleDateFormat.format(new Date());
            sequenceStr = String.format("%04d", sequence);
            if (sequence == 9999)
            {
                sequence = 0;
            } else
            {
                sequence++;
            }
        }
        return instanceID.trim() + date + sequenceStr;
    }

    /**
     * Adds period days to date and reports expired when that moment is before now; for example,
     * period 90 means expired once 90 days have passed. Any exception, such as one from a null
     * argument, yields null instead of a boolean.
     */
    public Boolean isPasswordExpired(Date date, Integer period)
    {
        try
        {
            Date currentDate = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DATE, period);
            return c.getTime().before(currentDate);
        } catch (Exception e)
        {
            return null;
        }
    }
    
    public boolean hasPrivilege(String uri, Integer roleId) throws NDPException {
        
        return getAccessLevel(uri, roleId) != null;
    }
    
      public PrivilegeModel getUriPrivilege(String uri) throws NDPException
      {        
          
        // Strips the context path prefix, so with context path /ctx the URI /ctx/appprofile/list
        // is looked up as /appprofile/list.
        String newUri = uri.substring(contextPath.length());
        PrivilegeModel privilege = appInit.DbPrivilege.get(newUri);
        if(privilege == null)
            throw new NDPException(B2bCodes.ErrorCodes.INVALID_URI);
        
        return privilege;
      }

      public Integer getAccessLevel(HttpServletRequest request, Integer roleId) throws NDPException {
        return getAccessLevel(request.getRequestURI(), roleId);
      }

      public Integer getAccessLevel(String uri, Integer roleId) throws NDPException {
        Integer privilage = getUriPrivilege(uri).getId();    
        Integer accessLevel = appInit.rolePrivAccessLevel.get(roleId).get(privilage);
        return accessLevel;
      }

	/**
	 * For /api/appprofile/list, endIndex is the last slash and the slash before it begins the
	 * slice, so the result is /appprofile with its leading slash.
	 */
	public String extractModulePartFromUrl(String url) {
		int endIndex = url.lastIndexOf("/");
	    int beginIndex = url.substring(0, endIndex).lastIndexOf("/");
	    return url.substring(beginIndex, endIndex);
	}

	/**
	 * Returns the last segment with its slash, for example /list.
	 */
	public String extractEndpointPartFromUrl(String url) {
		int beginIndex = url.lastIndexOf("/");
	    return url.substring(beginIndex);
	}
      
}

/*
 * fetches the text of one SMS script from a separate script data source, using an SQL template and
 * column names taken from configuration. a failed lookup is logged and returns null instead of
 * throwing.
 */
package com.vallator.ndp.campaign.ws.dao;

import com.vallator.ndp.common.logger.NDPLogger;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SmsScriptDao {

    @Autowired
    @Qualifier("sms_script")
    private DataSource dataSource;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    @Qualifier("ndp_datasource")
    private DataSource ndpdataSource;

    @Value("${ScriptSql}")
    private String getScriptSql;

    @Value("${ScriptTxtColmunName}")
    private String ScriptColmunName;

    @Value("${ScriptIdColmunName}")
    private String ScriptIdColmunName;

    public String getSmsNotification(Integer scriptId) {
        String script = null;
        try {
            // placeholders are replaced as plain text: with "... where $scritpid$ =
            // $scriptidval$", ID column SCRIPT_ID and id 42, the clause becomes "where SCRIPT_ID =
            // 42". a null scriptId throws here, outside what the catch handles.
            String sql = getScriptSql.replace("$scritptext$", ScriptColmunName).replace("$scritpid$", ScriptIdColmunName).replace("$scriptidval$", scriptId.toString());
            // the script table lives in another data source: a template of its own, the shared one keeps the NDP data source
            script = new JdbcTemplate(dataSource).queryForObject(sql, new RowMapper<String>() {
                @Override
                public String mapRow(ResultSet rs, int i) throws SQLException {
                    // the column is read by its trimmed configured name, so spaces around the
                    // property value do not break the lookup.
                    return rs.getString(ScriptColmunName.trim());
                }
            });
        } catch (DataAccessException ex) {
            NDPLogger.error("error while retrieving sms script by id [" + scriptId + "]", ex);
        }
        return script;
    }

}

-- Stands in for the NDP PL/SQL that SQL statements call by name: Java methods of StubProcedures as H2 aliases.
-- (The procedures called through JDBC CallableStatements are run by OracleStubDriver, see StubProcedures.)
CREATE ALIAS CAMPAIGN_QUEUE_IS_NOT_EMPTY FOR 'com.vallator.ndp.stubs.oracle.StubProcedures.campaignQueueIsNotEmpty';
CREATE ALIAS UPDATE_CAMPAIGN_STATISTICS FOR 'com.vallator.ndp.stubs.oracle.StubProcedures.updateCampaignStatistics';
CREATE ALIAS UPDATE_DAILY_CAMPAIGN_STATISTICS FOR 'com.vallator.ndp.stubs.oracle.StubProcedures.updateDailyCampaignStatistics';

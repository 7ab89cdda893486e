/*
 * Pushes rows from the kiosk's local database to a remote server on a repeating schedule, and
 * applies the changes the server sends back. execute first asks /device/getSyncStatus for the
 * highest id the server holds of each kind. It then writes the returned property and operator
 * changes into the local Property and Operator tables. Next it fills one DeviceSyncDTO from
 * private getters, each of which queries the rows past one of those ids and maps them to DTOs, and
 * posts that DTO to /device/sync. The db connection set in provision is shared by every method and
 * must be assigned before execute runs; failures are caught in execute, logged, and reported
 * through the lastSyncError flag as an alert.
 */
package dgs.kiosks.sdk.paystation.services;

import dgs.kiosks.sdk.RaspuiApplication;

import eu.dgstudio.api.ApiClient;
import eu.dgstudio.cd.server.api.dto.DeviceAlertDTO;
import eu.dgstudio.cd.server.api.dto.DeviceBaseRequestDTO;
import eu.dgstudio.cd.server.api.dto.DeviceCashContainerDTO;
import eu.dgstudio.cd.server.api.dto.DeviceCashFlowDTO;
import eu.dgstudio.cd.server.api.dto.DeviceCashSnapshotDTO;
import eu.dgstudio.cd.server.api.dto.DeviceIdentityDTO;
import eu.dgstudio.cd.server.api.dto.DeviceOperatorChangeDTO;
import eu.dgstudio.cd.server.api.dto.DeviceProductMenuDTO;
import eu.dgstudio.cd.server.api.dto.DevicePropertyChangeDTO;
import eu.dgstudio.cd.server.api.dto.DeviceReportDTO;
import eu.dgstudio.cd.server.api.dto.DeviceServiceCashDTO;
import eu.dgstudio.cd.server.api.dto.DeviceServiceDTO;
import eu.dgstudio.cd.server.api.dto.DeviceServiceOpDTO;
import eu.dgstudio.cd.server.api.dto.DeviceStateChangeDTO;
import eu.dgstudio.cd.server.api.dto.DeviceSyncDTO;
import eu.dgstudio.cd.server.api.dto.DeviceSyncStatusRequestDTO;
import eu.dgstudio.cd.server.api.dto.DeviceSyncStatusResponseDTO;
import eu.dgstudio.cd.server.api.dto.DeviceTransactionCashDTO;
import eu.dgstudio.cd.server.api.dto.DeviceTransactionChangeDTO;
import eu.dgstudio.cd.server.api.dto.DeviceTransactionDTO;
import eu.dgstudio.cd.server.api.dto.DeviceTransactionEventDTO;
import eu.dgstudio.cd.server.api.types.PayModel;
import eu.dgstudio.common.data.DateTime;
import eu.dgstudio.common.logging.Log;
import eu.dgstudio.common.sdb.Record;
import eu.dgstudio.common.sdb.SdbStatusCodes;
import eu.dgstudio.common.sdb.client.AlertSeverity;
import eu.dgstudio.common.sdb.client.SdbClientConnection;
import eu.dgstudio.common.services.ContinuousService;
import eu.dgstudio.sdk.common.ushm.db.DeviceDbSupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Periodic push of device data to the server. Each iteration asks the server for the last id it
 * holds of each kind, applies the property and operator changes it returns, then sends the rows that
 * come after those ids. Settings are read from properties named with propertyNamePrefix, so
 * subclasses can point the same logic at another server.
 */
public class BaseSyncService extends ContinuousService {
    /**
     * Prefix for every setting this service reads: prefix+".enabled", ".id", ".url", ".user" and
     * ".password". It is also the component name of the offline alert. Subclasses assign their own
     * prefix so the same logic talks to another server.
     */
    protected String propertyNamePrefix = "unconfiguredsync";
    /**
     * Only turns off the Log.error call in execute; when this is false, the offline alert is still
     * raised on the first failure.
     */
    protected boolean reportFailures = true;

    @Override
    protected void setUp(ContinuousServiceSetup setup){
        setup.setName("PrimarySync");
        setup.setInitialDelay(6000);
        // Debug mode gives 6*1000 = 6000 between iterations, otherwise 360*1000 = 360000, so debug
        // runs sixty times as often, in the same units as the initial delay of 6000.
        setup.setSleepBetweenIterations((RaspuiApplication.isDebugMode() ? 6 : 360)*1000);
    }

    /**
     * Assigned only in provision. execute and every helper use it without a null check, so
     * provision must run before the first iteration.
     */
    SdbClientConnection db;
    @Override
    protected void provision(HashMap<Class, Object> provisionedObjects) {
        // The map is keyed by class, so the connection is looked up under
        // SdbClientConnection.class; a missing entry leaves db null.
        db = (SdbClientConnection) provisionedObjects.get(SdbClientConnection.class);
    }

    @Override
    protected void execute() throws Exception {
        // Everything below ends in the single catch, including RuntimeExceptions rethrown from the
        // stream lambdas and failed API calls. One bad row therefore abandons the whole upload for
        // this iteration.
        try{
            // Returning while disabled leaves lastSyncError as it was. If sync is disabled after a
            // failure and re-enabled, a new failure adds no second alert until a success clears
            // the flag.
            boolean enabled = db.getPropertyBool(propertyNamePrefix+".enabled");
            if (!enabled)
                return;
            Log.info("Synchronization attempt");

            // A null or empty prefix-specific id falls back to the shared sync.id property, so an
            // instance without its own id reports under that identity.
            String id = db.getPropertyStr(propertyNamePrefix+".id");
            if (id==null || id.isEmpty())
                id = db.getPropertyStr("sync.id");
            DeviceSyncStatusRequestDTO req = new DeviceSyncStatusRequestDTO();
            setupRequestDTO(req, id);
            // A new client is built on every iteration from the current url, user and password
            // properties, so edits to them apply on the next run.
            ApiClient ac = new ApiClient(db.getPropertyStr(propertyNamePrefix+".url"), db.getPropertyStr(propertyNamePrefix+".user"), db.getPropertyStr(propertyNamePrefix+".password"));
            DeviceSyncStatusResponseDTO res = ac.processApiRequest("/device/getSyncStatus", req, DeviceSyncStatusResponseDTO.class);
            // A null status ends the iteration with a warning only: no alert is raised and
            // lastSyncError is left untouched.
            if (res==null){
                Log.warning("Unable to get synchronization status. Synchronization stopped.");
                return;
            }

            // Server-side changes are written before any upload query runs. An IOException from
            // these writes comes back wrapped, skips the entire upload and is handled by the catch
            // below.
            processPropertyChanges(res.getPropertyChanges());
            processOperatorChanges(res.getOperatorChanges());

            // checkSnapshot is called only when the CashContainer table reports Ok, and it runs
            // before getCashSnapshotsToUpload reads the CashSnapshot table.
            if (db.getSdbClient().checkTableStatus("CashContainer") == SdbStatusCodes.TableStatus.Ok)
                DeviceDbSupport.checkSnapshot(db);

            // Each getter gets the server's last id for its kind and returns null when its table
            // is not Ok. A null list goes onto the payload as is and is skipped by the backlog
            // test below. Cash containers take no id and are sent whole.
            DeviceSyncDTO send = new DeviceSyncDTO();
            setupRequestDTO(send, id);
            send.setTransactions(getTransactionsToUpload(res.getLastTransaction()));
            send.setTransactionChanges(getTransactionsByChangeToUpload(res.getLastTransactionChange()));
            send.setCashFlow(getCashFlowToUpload(res.getLastCashFlow()));
            send.setTransactionCash(getTransactionCashToUpload(res.getLastTransactionCash()));
            send.setServiceCash(getServiceCashToUpload(res.getLastServiceCash()));
            send.setTransactionEvents(getTransactionEventsToUpload(res.getLastTransactionEvent()));
            send.setCashContainers(getCashContainersToUpload());
            send.setCashSnapshots(getCashSnapshotsToUpload(res.getLastCashSnapshot()));
            send.setServices(getServiceToUpload(res.getLastService()));
            send.setServiceOps(getServiceOpsToUpload(res.getLastServiceOp()));
            send.setStateChanges(getStateChangesToUpload(res.getLastStateChange()));
            send.setAlerts(getAlertsToUpload(res.getLastAlert()));
            send.setReports(getReportsToUpload(res.getLastReport()));
            send.setProductMenus(getProductMenusToUpload(res.getLastProductMenu()));
            send.setPropertyChanges(getPropertyChangesToUpload(res.getLastPropertyChange()));
            send.setOperatorChanges(getOperatorChangesToUpload(res.getLastOperatorChange()));

            // The response is not read. If this call throws, the success log, the backlog check
            // and the reset of lastSyncError are all skipped.
            ac.processApiRequest("/device/sync", send);
            Log.info("Synchronization success");
            // A list of 100 or more rows is taken as a sign that more rows are waiting, since most
            // queries stop at 200 and cash flow at 1000. For example, 250 pending transactions
            // yield a first batch of 200, which sets more, and expedite(10_000) is then called.
            boolean more = false;
            more|= send.getTransactions()!=null && send.getTransactions().size()>=100;
            more|= send.getTransactionChanges()!=null && send.getTransactionChanges().size()>=100;
            more|= send.getCashFlow()!=null && send.getCashFlow().size()>=100;
            more|= send.getTransactionCash()!=null && send.getTransactionCash().size()>=100;
            more|= send.getServiceCash()!=null && send.getServiceCash().size()>=100;
            more|= send.getTransactionEvents()!=null && send.getTransactionEvents().size()>=100;
            more|= send.getCashContainers()!=null && send.getCashContainers().size()>=100;
            more|= send.getCashSnapshots()!=null && send.getCashSnapshots().size()>=100;
            more|= send.getServices()!=null && send.getServices().size()>=100;
            more|= send.getServiceOps()!=null && send.getServiceOps().size()>=100;
            more|= send.getStateChanges()!=null && send.getStateChanges().size()>=100;
            more|= send.getAlerts()!=null && send.getAlerts().size()>=100;
            more|= send.getReports()!=null && send.getReports().size()>=100;
            more|= send.getProductMenus()!=null && send.getProductMenus().size()>=100;
            more|= send.getPropertyChanges()!=null && send.getPropertyChanges().size()>=100;
            more|= send.getOperatorChanges()!=null && send.getOperatorChanges().size()>=100;
            if (more)
                expedite(10_000);

            // Cleared only after a full successful push, so the next failure raises a fresh alert.
            lastSyncError = false;
        }catch (Exception ex){
            // Every failure is logged while reportFailures is set, but the alert fires once per
            // streak. Three failing iterations in a row add one alert; a success in between lets
            // the next failure add another.
            if (reportFailures)
                Log.error("Synchronisation error", ex);
            if (!lastSyncError){
                lastSyncError = true;
                // Raised with propertyNamePrefix as the component and sync.offline as the class,
                // so alerts from separately configured syncs stay apart.
                db.addAlert(propertyNamePrefix,"sync.offline","Error while synchronizing with "+db.getPropertyStr(propertyNamePrefix+".url"),AlertSeverity.Error);
            }
        }
    }

    // informuje zda poslední synchronizace skončila chybou
    private boolean lastSyncError = false;

    // identifikátor signalizující smazání operátora
    private static final String DELETED_GUID = "00000000-0000-0000-0000-000000000000";

    // nastavení atributů požadavku (identita kiosku a příznak forced)
    public void setupRequestDTO(DeviceBaseRequestDTO request, String id){
        request.setDeviceIdentity(new DeviceIdentityDTO(id));
        // forced is set to true on both the status request and the sync payload, because execute
        // passes both through this method.
        request.setForced(true);
    }

    // připraví seznam tranzakčních změn k odeslání na server
    private List<DeviceTransactionChangeDTO> getTransactionsByChangeToUpload(int lastTransChangeId) throws IOException {
        // Null rather than an empty list marks the table as unusable; execute puts the null on the
        // payload unchanged.
        if (db.getSdbClient().checkTableStatus("Transaction")!= SdbStatusCodes.TableStatus.Ok)
            return null;

        // Groups the TransactionChange rows past the cursor by transaction and keeps only the
        // highest change id for each. Changes 11, 12 and 15 to transaction 7 with cursor 10 yield
        // one DTO carrying change id 15. Transaction is cast with ::int to match TransactionId.
        // Rows are ordered by change id, so the limit keeps the lowest ones and the server's
        // cursor does not pass a change that was left out.
        return db.executeQuery("with src as (select Transaction, max(TransactionChangeId) as TransactionChangeId from TransactionChange where TransactionChangeId > ? group by Transaction) select * from Transaction t join src s on t.TransactionId = s.Transaction::int order by s.TransactionChangeId limit 200;", lastTransChangeId)
                .stream().map(r->{
                    // The joined row carries src's Transaction and TransactionChangeId beside the
                    // transaction's own columns.
                    r.allowNonExistingFields(true);
                    DeviceTransactionChangeDTO dto = new DeviceTransactionChangeDTO();
                    // This is the max change id from src, so the server's lastTransactionChange
                    // moves to the newest change of each transaction that was sent.
                    dto.setTransactionChangeId(r.getInteger("TransactionChangeId"));
                    // getTransaction maps the transaction columns of the same joined row, so a
                    // changed transaction goes out in the same shape as a new one.
                    dto.setTransaction(getTransaction(r));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam tranzakcí k odeslání na server
    private List<DeviceTransactionDTO> getTransactionsToUpload(int lastTransId) throws IOException {
        if (db.getSdbClient().checkTableStatus("Transaction")!= SdbStatusCodes.TableStatus.Ok)
            return null;

        // Ordered by id with a limit of 200, so each batch holds the 200 lowest ids above the
        // server's last id. With last id 350 and 500 newer rows, the next batch starts just after
        // the highest id sent here.
        return db.executeQuery("select * from Transaction where TransactionId > ? order by TransactionId limit 200;", lastTransId)
                .stream().map(this::getTransaction).collect(Collectors.toList());
    }

    // uloží záznam transakce z db na dto k odeslání na server
    private DeviceTransactionDTO getTransaction(Record r) {
        // Set here as well because getTransactionsToUpload passes records in directly, while the
        // change path has already set it in its own lambda.
        r.allowNonExistingFields(true);
        DeviceTransactionDTO dto = new DeviceTransactionDTO();
        dto.setTransactionId(r.getInteger("TransactionId"));
        dto.setCashReported(r.getInteger("CashReported"));
        dto.setCashIn(r.getInteger("CashIn"));
        dto.setCardIn(r.getInteger("CardIn"));
        dto.setCashRequested(r.getInteger("CashRequested"));
        dto.setCashOut(r.getInteger("CashOut"));
        dto.setProductMenu(r.getInteger("ProductMenu"));
        dto.setCreated(r.getDateTime("Created"));
        dto.setTerminated(r.getDateTime("Terminated"));
        dto.setTransactionType(r.getValue("TransactionType"));
        dto.setClientData(r.getValue("ClientData"));
        dto.setProductData(r.getValue("ProductData"));
        dto.setProductRef(r.getValue("ProductRef"));
        dto.setTerminalData(r.getValue("TerminalData"));
        dto.setClose(r.getValue("Close"));
        dto.setBillingStatus(r.getValue("BbStatus"));
        dto.setBillingId(r.getValue("BbTransactionNo"));
        dto.setBillingHash(r.getValue("BbTransactionHash"));
        dto.setBillingCreated(r.getDateTime("BbSent"));
        // PayModel is stored by name, and a null or empty value leaves payModel unset. If
        // PayModel.valueOf throws for a stored name, the exception leaves the stream and ends the
        // iteration in execute's catch.
        String ptype = r.getValue("PayModel");
        if (ptype!=null && !ptype.isEmpty())
            dto.setPayModel(PayModel.valueOf(ptype));
        return dto;
    }

    // připraví seznam cashFlow k odeslání na server
    private List<DeviceCashFlowDTO> getCashFlowToUpload(int lastCashFlow) throws IOException {
        // Both tables are checked because the query joins CashFlow to CashContainer to get the
        // container name.
        if (db.getSdbClient().checkTableStatus("CashFlow")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        if (db.getSdbClient().checkTableStatus("CashContainer")!= SdbStatusCodes.TableStatus.Ok)
            return null;

        // Inner join: only cash flow rows whose CashContainer matches a CashContainerId come back.
        // The batch limit here is 1000, five times the 200 used by the other queries.
        return db.executeQuery("select a.*, b.name from CashFlow a join CashContainer b on a.CashContainer = b.CashContainerId where a.CashFlowId > ? order by CashFlowId limit 1000;", lastCashFlow)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceCashFlowDTO dto = new DeviceCashFlowDTO();
                    dto.setCashFlowId(r.getInteger("CashFlowId"));
                    dto.setCashContainer(r.getInteger("CashContainer"));
                    // Name is the container's name added to the row by the join, not a CashFlow
                    // column.
                    dto.setCashContainerName(r.getValue("Name"));
                    dto.setChange(r.getInteger("Change"));
                    dto.setCreated(r.getDateTime("Created"));
                    dto.setService(r.getInteger("Service"));
                    dto.setTransaction(r.getInteger("Transaction"));
                    dto.setValue(r.getInteger("Value"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam chyb k odeslání na server
    private List<DeviceAlertDTO> getAlertsToUpload(int lastAlert) throws IOException {
        if (db.getSdbClient().checkTableStatus("Alert")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Alerts are sent in id order, 200 per batch, and the server's last alert id decides where
        // the next batch starts.
        return db.executeQuery("select * from Alert where AlertId > ? order by AlertId limit 200;", lastAlert)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceAlertDTO dto = new DeviceAlertDTO();
                    dto.setAlertId(r.getInteger("AlertId"));
                    dto.setComponent(r.getValue("component"));
                    dto.setAlertClass(r.getValue("class"));
                    dto.setText(r.getValue("text"));
                    dto.setSeverity(r.getValue("severity"));
                    dto.setCreated(r.getDateTime("created"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam souborů s reporty k odeslání na server
    private List<DeviceReportDTO> getReportsToUpload(int lastReport) throws IOException {
        if (db.getSdbClient().checkTableStatus("Report")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Each report carries its file content, so a batch of 200 can hold up to 200 whole files
        // in memory as Base64 strings.
        return db.executeQuery("select * from Report where ReportId > ? order by ReportId limit 200;", lastReport)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    try {
                        DeviceReportDTO dto = new DeviceReportDTO();
                        dto.setReportId(r.getInteger("ReportId"));
                        dto.setTransaction(r.getValue("Transaction"));
                        dto.setService(r.getValue("Service"));
                        dto.setType(r.getValue("Type"));
                        dto.setName(r.getValue("Name"));
                        dto.setPath(r.getValue("Path"));
                        dto.setSaveResult(r.getValue("SaveResult"));
                        dto.setPrintResult(r.getValue("PrintResult"));
                        dto.setPrinter(r.getValue("Printer"));
                        dto.setCreated(r.getDateTime("Created"));
                        // The path is read back from the DTO just filled, so the file opened is
                        // the one named in the Path column.
                        File rFile = new File(dto.getPath());
                        String base64 = null;
                        // A missing file is logged and the row is still sent with null data. Once
                        // the server stores that row, later batches start after its id, so the
                        // file is not requested again.
                        if (rFile.exists())
                            base64 = Base64.getEncoder().encodeToString(Files.readAllBytes(rFile.toPath()));
                        else
                            Log.warning("Report file "+dto.getPath()+" does not exists");
                        dto.setData(base64);
                        return dto;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }).collect(Collectors.toList());
    }

    // připraví seznam ceníků k odeslání na server
    private List<DeviceProductMenuDTO> getProductMenusToUpload(int lastProductMenuId) throws IOException {
        if (db.getSdbClient().checkTableStatus("ProductMenu")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Same pattern as reports, except the file path comes straight from FilePath and the
        // stored FileHash travels with the Base64 content.
        return db.executeQuery("select * from ProductMenu where ProductMenuId > ? order by ProductMenuId limit 200;", lastProductMenuId)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    try {
                        DeviceProductMenuDTO dto = new DeviceProductMenuDTO();
                        dto.setProductMenuId(r.getInteger("ProductMenuId"));
                        dto.setHash(r.getValue("FileHash"));
                        dto.setCreated(r.getDateTime("Created"));
                        // A null FilePath would make this constructor throw, and like any
                        // exception in the lambda that ends the iteration.
                        File menuFile = new File(r.getValue("FilePath"));
                        String base64 = null;
                        if (menuFile.exists())
                            base64 = Base64.getEncoder().encodeToString(Files.readAllBytes(menuFile.toPath()));
                        else
                            Log.warning("Product menu file "+menuFile.getAbsolutePath()+" does not exists");
                        dto.setData(base64);
                        return dto;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }).collect(Collectors.toList());
    }

    // připraví seznam servisních operací k odeslání na server
    private List<DeviceServiceDTO> getServiceToUpload(int lastService) throws IOException {
        if (db.getSdbClient().checkTableStatus("Service")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Service rows are sent as they stand; their operations follow in a separate list linked
        // through the Service column.
        return db.executeQuery("select * from Service where ServiceId > ? order by ServiceId limit 200;", lastService)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceServiceDTO dto = new DeviceServiceDTO();
                    dto.setServiceId(r.getInteger("ServiceId"));
                    dto.setOperator(r.getValue("Operator"));
                    dto.setConvoy(r.getBoolean("Convoy"));
                    dto.setCreated(r.getDateTime("Created"));
                    dto.setTerminated(r.getDateTime("Terminated"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam servisních operačních ke servisním operacím k odeslání na server
    private List<DeviceServiceOpDTO> getServiceOpsToUpload(int lastServiceOp) throws IOException {
        if (db.getSdbClient().checkTableStatus("ServiceOp")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        return db.executeQuery("select * from ServiceOp where ServiceOpId > ? order by ServiceOpId limit 200;", lastServiceOp)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceServiceOpDTO dto = new DeviceServiceOpDTO();
                    dto.setServiceOpId(r.getInteger("ServiceOpId"));
                    // The Service column becomes serviceId, tying each operation to a row from
                    // getServiceToUpload.
                    dto.setServiceId(r.getInteger("Service"));
                    dto.setOperation(r.getValue("Operation"));
                    dto.setCreated(r.getDateTime("Created"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam změn stavů ke opdeslání na server
    private List<DeviceStateChangeDTO> getStateChangesToUpload(int lastStateChange) throws IOException {
        if (db.getSdbClient().checkTableStatus("StateChange")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // The join adds the State's Visible column and filters on its Class: states whose class
        // ends in engaged, per the pattern '%engaged', are never sent. The limit of 200 counts
        // only rows that pass the filter.
        return db.executeQuery("select a.*, b.Visible from StateChange a join State b on a.State = b.StateId where a.StateChangeId > ? and b.Class not like '%engaged' order by StateChangeId limit 200;", lastStateChange)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceStateChangeDTO dto = new DeviceStateChangeDTO();
                    dto.setStateChangeId(r.getInteger("StateChangeId"));
                    dto.setStateId(r.getInteger("State"));
                    dto.setStateClass(r.getValue("Class"));
                    dto.setComponent(r.getValue("Component"));
                    dto.setNewValue(r.getValue("NewValue"));
                    dto.setOldValue(r.getValue("OldValue"));
                    dto.setVisible(r.getValue("Visible"));
                    dto.setCreated(r.getDateTime("Created"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam změn operátorů k odeslání na server
    private List<DeviceOperatorChangeDTO> getOperatorChangesToUpload(int lastOperatorChange) throws IOException {
        if (db.getSdbClient().checkTableStatus("OperatorChange")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Rows go out with every stored column, Secret included, and the batch is ordered by
        // OperatorChangeId.
        return db.executeQuery("select * from OperatorChange where OperatorChangeId > ? order by OperatorChangeId limit 200;", lastOperatorChange)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceOperatorChangeDTO dto = new DeviceOperatorChangeDTO();
                    dto.setOperatorChangeId(r.getInteger("OperatorChangeId"));
                    dto.setOperatorId(r.getInteger("Operator"));
                    dto.setName(r.getValue("Name"));
                    dto.setDisplayName(r.getValue("DisplayName"));
                    dto.setSecret(r.getValue("Secret"));
                    dto.setRole(r.getValue("Role"));
                    dto.setCreated(r.getDateTime("Created"));
                    // Deleted is sent as stored; a row that was never deleted carries whatever the
                    // column holds.
                    dto.setDeleted(r.getDateTime("Deleted"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam změn parametrů k odeslání na server
    private List<DevicePropertyChangeDTO> getPropertyChangesToUpload(int lastPropertyChange) throws IOException {
        if (db.getSdbClient().checkTableStatus("PropertyChange")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Both the old and new key and value are sent, so the server receives each change as a
        // before-and-after pair.
        return db.executeQuery("select * from PropertyChange where PropertyChangeId > ? order by PropertyChangeId limit 200;", lastPropertyChange)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DevicePropertyChangeDTO dto = new DevicePropertyChangeDTO();
                    dto.setPropertyChangeId(r.getInteger("PropertyChangeId"));
                    dto.setPropertyId(r.getInteger("Property"));
                    dto.setOldKey(r.getValue("OldKey"));
                    dto.setNewKey(r.getValue("NewKey"));
                    dto.setOldValue(r.getValue("OldValue"));
                    dto.setNewValue(r.getValue("NewValue"));
                    dto.setCreated(r.getDateTime("Created"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam cash containerů
    private List<DeviceCashContainerDTO> getCashContainersToUpload() throws IOException {
        if (db.getSdbClient().checkTableStatus("CashContainer")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // No id filter and no limit: the whole CashContainer table goes out on every successful
        // iteration, carrying current counts and sums rather than a history.
        return db.select("CashContainer").stream().map(r -> {
            r.allowNonExistingFields(true);
            DeviceCashContainerDTO dto = new DeviceCashContainerDTO();
            dto.setCashContainerId(r.getInteger("CashContainerId"));
            dto.setCapacity(r.getInteger("Capacity"));
            dto.setCount(r.getInteger("Count"));
            dto.setName(r.getValue("Name"));
            dto.setSum(r.getInteger("Sum"));
            dto.setValue(r.getInteger("Value"));
            dto.setWebComponentIndex(r.getValue("WebComponentIndex"));
            dto.setWebComponentClass(r.getValue("WebComponentClass"));
            return dto;
        }).collect(Collectors.toList());
    }

    // připraví seznam cash snapshotů k odeslání
    private List<DeviceCashSnapshotDTO> getCashSnapshotsToUpload(int lastCashSnapshot) throws IOException {
        if (db.getSdbClient().checkTableStatus("CashSnapshot")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Snapshots follow the usual pattern, 200 per batch above the server's last snapshot id.
        return db.executeQuery("select * from CashSnapshot where CashSnapshotId > ? order by CashSnapshotId limit 200", lastCashSnapshot)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceCashSnapshotDTO dto = new DeviceCashSnapshotDTO();
                    dto.setCashSnapshotId(r.getInteger("CashSnapshotId"));
                    dto.setCount(r.getInteger("Count"));
                    dto.setName(r.getValue("Name"));
                    dto.setDate(r.getValue("Date"));
                    dto.setSum(r.getInteger("Sum"));
                    dto.setValue(r.getInteger("Value"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // zprocuje seznam změn parametrů přijatých ze serveru
    private void processPropertyChanges(List<DevicePropertyChangeDTO> changes) {
        // A null list from the server is a no-op, and an empty list writes nothing either.
        if (changes==null)
            return;
        changes.forEach(p -> {
            try {
                // Written through insertOrUpdate on Property, keyed by the property id turned into
                // a string. Only NewKey and NewValue are used. An IOException stops forEach at
                // that change, leaving earlier changes written and later ones not applied.
                db.insertOrUpdate("Property", ""+p.getPropertyId()).addValue("Key", p.getNewKey()).addValue("Value", p.getNewValue()).execute();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    // zpracuje seznam změn operátorů přijatých ze serveru
    private void processOperatorChanges(List<DeviceOperatorChangeDTO> changes) {
        if (changes==null)
            return;
        changes.forEach(r -> {
            // pendingChange is compared with DELETED_GUID, and only on a match is Deleted set to
            // the current time. Otherwise Deleted is not part of this write.
            String pendingChange = r.getPendingChange();
            try {
                db.insertOrUpdate("Operator", ""+r.getOperatorId())
                        .addValue("Name",r.getName())
                        .addValue("DisplayName",r.getDisplayName())
                        .addValue("Role",r.getRole())
                        .addValue("Secret",r.getSecret())
                        .addValueIf("Deleted", DateTime.now(), DELETED_GUID.equals(pendingChange))
                        .execute();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    // připraví seznam dat o hotovostních obratech
    private List<DeviceTransactionCashDTO> getTransactionCashToUpload(int lastTransactionCash) throws IOException {
        // A row whose Done is still null holds back itself and every row after it. For example,
        // with last id 10 and rows 11 (done), 12 (pending) and 13 (done), the subquery yields 12,
        // so only 11 is sent; once 12 is done, 12 and 13 follow. With no pending row, coalesce
        // falls back to 2147483647, Integer.MAX_VALUE, leaving only the Done filter and the limit.
        if (db.getSdbClient().checkTableStatus("TransactionCash")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // A row whose Done is still null is held back with every row after it, so the server's
        // cursor does not pass it.
        return db.executeQuery("select * from TransactionCash where TransactionCashId > ? and Done is not null and TransactionCashId < coalesce((select min(TransactionCashId) from TransactionCash where TransactionCashId > ? and Done is null), 2147483647) order by TransactionCashId limit 200;", lastTransactionCash, lastTransactionCash)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceTransactionCashDTO dto = new DeviceTransactionCashDTO();
                    dto.setCountAfter(r.getInteger("CountAfter"));
                    dto.setCountBefore(r.getInteger("CountBefore"));
                    dto.setCountChange(r.getInteger("CountChange"));
                    dto.setCurrency(r.getValue("Currency"));
                    dto.setName(r.getValue("Name"));
                    dto.setSumAfter(r.getInteger("SumAfter"));
                    dto.setSumBefore(r.getInteger("SumBefore"));
                    dto.setSumChange(r.getInteger("SumChange"));
                    dto.setSumAdded(r.getInteger("SumAdded"));
                    dto.setSumGivenBack(r.getInteger("SumGivenBack"));
                    dto.setCountAdded(r.getInteger("CountAdded"));
                    dto.setCountGivenBack(r.getInteger("CountGivenBack"));
                    // The Transaction column becomes transactionId and CashContainer becomes
                    // cashContainerId. TransactionCashId is the id the server's last-id value
                    // tracks.
                    dto.setTransactionId(r.getInteger("Transaction"));
                    dto.setCashContainerId(r.getInteger("CashContainer"));
                    dto.setValue(r.getInteger("Value"));
                    dto.setTransactionCashId(r.getInteger("TransactionCashId"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam dat o hotovostních servisních opearcích
    private List<DeviceServiceCashDTO> getServiceCashToUpload(int lastServiceCash) throws IOException {
        // Same hold-back rule as transaction cash. With last id 40 and rows 41 (done), 42
        // (pending) and 43 (done), only 41 is sent until 42 gets a Done value.
        if (db.getSdbClient().checkTableStatus("ServiceCash")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // A row whose Done is still null is held back with every row after it, so the server's
        // cursor does not pass it.
        return db.executeQuery("select * from ServiceCash where ServiceCashId > ? and Done is not null and ServiceCashId < coalesce((select min(ServiceCashId) from ServiceCash where ServiceCashId > ? and Done is null), 2147483647) order by ServiceCashId limit 200;", lastServiceCash, lastServiceCash)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceServiceCashDTO dto = new DeviceServiceCashDTO();
                    dto.setCountAfter(r.getInteger("CountAfter"));
                    dto.setCountBefore(r.getInteger("CountBefore"));
                    dto.setCountChange(r.getInteger("CountChange"));
                    dto.setCurrency(r.getValue("Currency"));
                    dto.setName(r.getValue("Name"));
                    dto.setSumAfter(r.getInteger("SumAfter"));
                    dto.setSumBefore(r.getInteger("SumBefore"));
                    dto.setSumChange(r.getInteger("SumChange"));
                    dto.setCountAdded(r.getInteger("CountAdded"));
                    dto.setSumAdded(r.getInteger("SumAdded"));
                    dto.setCountGivenBack(r.getInteger("CountGivenBack"));
                    dto.setSumGivenBack(r.getInteger("SumGivenBack"));
                    // The Service column becomes serviceId, linking each row to a service from
                    // getServiceToUpload.
                    dto.setServiceId(r.getInteger("Service"));
                    dto.setCashContainerId(r.getInteger("CashContainer"));
                    dto.setValue(r.getInteger("Value"));
                    dto.setServiceCashId(r.getInteger("ServiceCashId"));
                    return dto;
                }).collect(Collectors.toList());
    }

    // připraví seznam dat o událostech tranzakcí
    private List<DeviceTransactionEventDTO> getTransactionEventsToUpload(int lastTransactionEvent) throws IOException {
        if (db.getSdbClient().checkTableStatus("TransactionEvent")!= SdbStatusCodes.TableStatus.Ok)
            return null;
        // Events are sent in id order, 200 per batch, with the Transaction column as
        // transactionId, linking each event to a row from getTransactionsToUpload.
        return db.executeQuery("select * from TransactionEvent where TransactionEventId > ? order by TransactionEventId limit 200;", lastTransactionEvent)
                .stream().map(r -> {
                    r.allowNonExistingFields(true);
                    DeviceTransactionEventDTO dto = new DeviceTransactionEventDTO();
                    dto.setTransactionEventId(r.getInteger("TransactionEventId"));
                    dto.setTransactionId(r.getInteger("Transaction"));
                    dto.setEvent(r.getValue("Event"));
                    dto.setCreated(r.getDateTime("Created"));
                    return dto;
                }).collect(Collectors.toList());
    }
}

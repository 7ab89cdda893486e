// Stand-in for the central server's device sync API (the server that commands devices is not
// rebuilt): keeps what each device uploads and answers its sync status.
package eu.dgstudio.cd.server;

import com.google.gson.Gson;
import eu.dgstudio.cd.server.api.dto.DeviceAlertDTO;
import eu.dgstudio.cd.server.api.dto.DeviceCashFlowDTO;
import eu.dgstudio.cd.server.api.dto.DeviceCashSnapshotDTO;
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
import eu.dgstudio.wwwsrv.impl.json.BasicJsonApiServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class SyncServerStandIn {
    // device identity id -> every upload it sent
    private final Map<String, List<DeviceSyncDTO>> received = new HashMap<>();
    // property and operator changes from the file, handed out in the first answer only
    private DeviceSyncStatusResponseDTO changes;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println("Sync server stand-in listening on port " + port);
    }

    public static SyncServerStandIn start(int port, File changesFile) throws IOException {
        SyncServerStandIn s = new SyncServerStandIn();
        if (changesFile != null) {
            try (Reader r = Files.newBufferedReader(changesFile.toPath())) {
                s.changes = new Gson().fromJson(r, DeviceSyncStatusResponseDTO.class);
            }
        }
        BasicJsonApiServer api = new BasicJsonApiServer();
        api.addMethod("device/getSyncStatus", DeviceSyncStatusRequestDTO.class, s::getSyncStatus);
        api.addMethod("device/sync", DeviceSyncDTO.class, s::sync);
        api.startHttp(port);
        return s;
    }

    // the uploads a device has sent so far
    public synchronized List<DeviceSyncDTO> getReceived(String deviceId) {
        return new ArrayList<>(received.getOrDefault(deviceId, List.of()));
    }

    private synchronized DeviceSyncStatusResponseDTO getSyncStatus(DeviceSyncStatusRequestDTO req) {
        List<DeviceSyncDTO> got = received.getOrDefault(req.getDeviceIdentity().getId(), List.of());
        DeviceSyncStatusResponseDTO res = changes != null ? changes : new DeviceSyncStatusResponseDTO();
        changes = null;
        res.setLastTransaction(max(got, DeviceSyncDTO::getTransactions, DeviceTransactionDTO::getTransactionId));
        res.setLastTransactionChange(max(got, DeviceSyncDTO::getTransactionChanges, DeviceTransactionChangeDTO::getTransactionChangeId));
        res.setLastCashFlow(max(got, DeviceSyncDTO::getCashFlow, DeviceCashFlowDTO::getCashFlowId));
        res.setLastTransactionCash(max(got, DeviceSyncDTO::getTransactionCash, DeviceTransactionCashDTO::getTransactionCashId));
        res.setLastServiceCash(max(got, DeviceSyncDTO::getServiceCash, DeviceServiceCashDTO::getServiceCashId));
        res.setLastTransactionEvent(max(got, DeviceSyncDTO::getTransactionEvents, DeviceTransactionEventDTO::getTransactionEventId));
        res.setLastCashSnapshot(max(got, DeviceSyncDTO::getCashSnapshots, DeviceCashSnapshotDTO::getCashSnapshotId));
        res.setLastService(max(got, DeviceSyncDTO::getServices, DeviceServiceDTO::getServiceId));
        res.setLastServiceOp(max(got, DeviceSyncDTO::getServiceOps, DeviceServiceOpDTO::getServiceOpId));
        res.setLastStateChange(max(got, DeviceSyncDTO::getStateChanges, DeviceStateChangeDTO::getStateChangeId));
        res.setLastAlert(max(got, DeviceSyncDTO::getAlerts, DeviceAlertDTO::getAlertId));
        res.setLastReport(max(got, DeviceSyncDTO::getReports, DeviceReportDTO::getReportId));
        res.setLastProductMenu(max(got, DeviceSyncDTO::getProductMenus, DeviceProductMenuDTO::getProductMenuId));
        res.setLastPropertyChange(max(got, DeviceSyncDTO::getPropertyChanges, DevicePropertyChangeDTO::getPropertyChangeId));
        res.setLastOperatorChange(max(got, DeviceSyncDTO::getOperatorChanges, DeviceOperatorChangeDTO::getOperatorChangeId));
        return res;
    }

    private synchronized Object sync(DeviceSyncDTO d) {
        String id = d.getDeviceIdentity().getId();
        received.computeIfAbsent(id, k -> new ArrayList<>()).add(d);
        System.out.println("Sync from " + id + ": transactions " + n(d.getTransactions())
                + ", transactionChanges " + n(d.getTransactionChanges()) + ", cashFlow " + n(d.getCashFlow())
                + ", transactionCash " + n(d.getTransactionCash()) + ", serviceCash " + n(d.getServiceCash())
                + ", transactionEvents " + n(d.getTransactionEvents()) + ", cashContainers " + n(d.getCashContainers())
                + ", cashSnapshots " + n(d.getCashSnapshots()) + ", services " + n(d.getServices())
                + ", serviceOps " + n(d.getServiceOps()) + ", stateChanges " + n(d.getStateChanges())
                + ", alerts " + n(d.getAlerts()) + ", reports " + n(d.getReports())
                + ", productMenus " + n(d.getProductMenus()) + ", propertyChanges " + n(d.getPropertyChanges())
                + ", operatorChanges " + n(d.getOperatorChanges()));
        return null;
    }

    private static int n(List<?> list) {
        return list == null ? 0 : list.size();
    }

    // the highest id of one kind over all uploads, 0 when none
    private static <T> int max(List<DeviceSyncDTO> got, Function<DeviceSyncDTO, List<T>> list, Function<T, Integer> id) {
        return got.stream().map(list).filter(Objects::nonNull).flatMap(List::stream)
                .map(id).filter(Objects::nonNull).mapToInt(Integer::intValue).max().orElse(0);
    }
}

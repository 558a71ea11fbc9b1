/*
 * Carries a payload to a configured queue resource, together with a resource name, a lot number
 * and an extra parameter. The two transient config objects must be set before send or any queue
 * getter is used. They are not serialized, so a deserialized model needs them set again. send
 * hands the payload off only when the service layer is "sincrono" and returns null otherwise.
 */
package cl.selvelio.jcore;

import cl.selvelio.agil.jms.services.ConfigSources;
import cl.selvelio.agil.jms.services.QueueConsumer;
import cl.selvelio.agil.jms.services.QueueSourceConfig;
import cl.selvelio.web.BaseModel;

import java.math.BigDecimal;

/**
 * Modelo que envuelve un objeto para ser enviado a un recurso de cola configurado.
 * En modo "sincrono" el objeto se entrega directamente a la clase y método receptores
 * definidos en la configuración de la cola.
 * validateModel() es el mecanismo de autovalidación del modelo.
 */
public class SendModel extends BaseModel {

    private static final long serialVersionUID = 3631846923370357402L;
    private String resource = "";
    private BigDecimal lote = new BigDecimal(0);
    private Object object = null;
    private Object extraParm = null;
    private transient ConfigSources configSources = null;
    private transient QueueSourceConfig configSource = null;


    public SendModel() {
        super();
    }

    public SendModel(Object obj) {
        this.object = obj;
    }

    /**
     * Implementación por defecto: Siempre Valida.
     */
    public boolean validateModel() {
        return true;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object obj) {
        this.object = obj;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String source) {
        this.resource = source;
    }

    /**
     * These getters delegate to configSource and fail with NullPointerException when it has not
     * been set.
     */
    public String getClassReceive() {
        return configSource.getClassReceive();
    }

    public String getClassSend() {
        return configSource.getClassSend();
    }

    public String getMethodReceive() {
        return configSource.getMethodReceive();
    }

    public String getMethodSend() {
        return configSource.getMethodSend();
    }

    public String getQueueName() {
        return configSource.getQueueName();
    }

    public String send(IModel mod) throws Exception {
        // The cast picks the Object overload, so the model itself is what gets sent, not the
        // object it wraps.
        return send((Object) mod);
    }

    public String send(Object obj) throws Exception {
        QueueConsumer queueConsumer = new QueueConsumer(configSource);
        // The match ignores case; any other layer, including a null one, returns null without
        // sending anything.
        if ("sincrono".equalsIgnoreCase(configSources.getServiceLayer())) {
            log.warn(new StringBuffer("Sending S.. Resource=").append(resource).append(",LoteNumber=").append(loteNumberOrZero()).toString());
            // The receive class and method come from the queue config. The lot number comes from
            // the wrapped object, not from the lote field and not from obj.
            return queueConsumer.sendMessageAction(obj, getClassReceive(), getMethodReceive(), resource, loteNumberOrZero());
        } else {
            return null;
        }
    }

    public BigDecimal getLote() {
        return lote;
    }

    public void setLote(BigDecimal number) {
        this.lote = number;
    }

    public Object getExtraParm() {
        return extraParm;
    }

    public void setExtraParm(Object extraParm) {
        this.extraParm = extraParm;
    }

    public ConfigSources getConfigSources() {
        return configSources;
    }

    public void setConfigSources(ConfigSources configSources) {
        this.configSources = configSources;
    }

    public QueueSourceConfig getConfigSource() {
        return configSource;
    }

    public void setConfigSource(QueueSourceConfig configSource) {
        this.configSource = configSource;
    }

    /**
     * Example: a wrapped IMigracionCtlModel whose lot is 42 yields 42, while a wrapped String or a
     * null object yields zero.
     */
    private BigDecimal loteNumberOrZero() {
        if (getObject() instanceof IMigracionCtlModel) {
            return ((IMigracionCtlModel) getObject()).getLoteNumber();
        } else {
            return new BigDecimal(0);
        }
    }
}

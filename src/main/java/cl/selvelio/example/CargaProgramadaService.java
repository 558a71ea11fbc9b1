package cl.selvelio.example;

import cl.selvelio.agil.cargas.AbstractServersBean;

import java.math.BigDecimal;

import org.quartz.JobExecutionContext;

/**
 * Servicio programado: en cada disparo entrega su archivo a la carga configurada en el recurso,
 * por su SendJmsModel.
 */
public class CargaProgramadaService extends AbstractServersBean {

	private String recurso;
	private String archivo;
	private String directorioLog;

	protected void executeJob(JobExecutionContext context) throws Exception {
		// The current time in milliseconds is the lot number, so each firing gets its own lot. The
		// table is always "CLIENTE".
		execute(recurso, new MigracionCtlModel(new BigDecimal(System.currentTimeMillis()), "CLIENTE", archivo, directorioLog));
	}

	public void setRecurso(String recurso) {
		this.recurso = recurso;
	}

	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}

	public void setDirectorioLog(String directorioLog) {
		this.directorioLog = directorioLog;
	}
}

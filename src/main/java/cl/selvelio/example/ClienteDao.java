package cl.selvelio.example;

import cl.selvelio.agil.cargas.IWriterFiles;
import cl.selvelio.dao.AbstractCargasDao;
import cl.selvelio.dao.SelvelioProcedureTemplate;
import cl.selvelio.dao.SelvelioResultSetExtractor;
import cl.selvelio.dao.SelvelioResultSetListExtractor;
import cl.selvelio.jcore.IModel;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;

/**
 * Acceso a la tabla CLIENTE y a la auditoria de su workflow; tambien es el DAO de la carga de
 * clientes desde archivos.
 */
public class ClienteDao extends AbstractCargasDao {

	private static final String COLUMNAS = "SELECT ID, NOMBRE, RUT, SALDO, FECHA_ALTA, CREADO_POR FROM CLIENTE";

	public void insertar(ClienteModel cliente) {
		// The id comes from SEQ_CLIENTE before the insert and is set on the model, so the caller
		// sees it.
		cliente.setId(new BigDecimal(queryForLongWithNulls("SELECT NEXT VALUE FOR SEQ_CLIENTE", new Object[0])));
		updateWithNulls("INSERT INTO CLIENTE (ID, NOMBRE, RUT, SALDO, FECHA_ALTA, CREADO_POR) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { cliente.getId(), cliente.getNombre(), cliente.getRut(), cliente.getSaldo(),
						cliente.getFechaAlta(), cliente.getCreadoPor() });
	}

	public ClienteModel buscar(BigDecimal id) {
		return (ClienteModel) queryWithNulls(COLUMNAS + " WHERE ID = ?", new Object[] { id },
				new SelvelioResultSetExtractor(ClienteModel.class));
	}

	/**
	 * Only name, rut and balance change; FECHA_ALTA and CREADO_POR keep their insert values.
	 * Returns the rows changed, 0 when the id does not exist.
	 */
	public int actualizar(ClienteModel cliente) {
		return updateWithNulls("UPDATE CLIENTE SET NOMBRE = ?, RUT = ?, SALDO = ? WHERE ID = ?",
				new Object[] { cliente.getNombre(), cliente.getRut(), cliente.getSaldo(), cliente.getId() });
	}

	/**
	 * Returns the rows deleted, 0 when the id does not exist.
	 */
	public int eliminar(BigDecimal id) {
		return updateWithNulls("DELETE FROM CLIENTE WHERE ID = ?", new Object[] { id });
	}

	/**
	 * Todos los clientes hasta el maximo de filas del bean manager.
	 */
	public List listar() {
		return (List) queryWithNulls(COLUMNAS + " ORDER BY ID", new Object[0],
				new SelvelioResultSetListExtractor(ClienteModel.class));
	}

	/**
	 * Una pagina (desde 0) de maxRows clientes.
	 */
	public List listar(int pagina) {
		return queryScrollableNulls(COLUMNAS + " ORDER BY ID", ClienteModel.class, pagina);
	}

	/**
	 * Escribe todos los clientes en el archivo del escritor y lo cierra.
	 */
	public void exportar(IWriterFiles writer) {
		queryScrollWriteFilesNulls(COLUMNAS + " ORDER BY ID", ClienteModel.class, writer);
		writer.closeFile();
	}

	/**
	 * La funcion TOTAL_SALDOS de la base de datos.
	 */
	public BigDecimal totalSaldos() {
		SelvelioProcedureTemplate funcion = getStoreProcedureObject();
		funcion.setStoreProcName("TOTAL_SALDOS");
		funcion.setFunction(true);
		funcion.setParameter("total", Types.NUMERIC);
		// The function's result comes back under "total", the name given to its parameter. The
		// input map is empty because no arguments are passed.
		return (BigDecimal) funcion.execute(new HashMap()).get("total");
	}

	/**
	 * El id del cliente del mismo rut, o null si no existe.
	 */
	public BigDecimal existRegistry(IModel model) {
		// Rows come as maps keyed by column name. When several clients share a rut, only the first
		// row counts.
		List ids = queryWithNulls("SELECT ID FROM CLIENTE WHERE RUT = ?", new Object[] { ((ClienteModel) model).getRut() });
		return ids.isEmpty() ? null : (BigDecimal) ((java.util.Map) ids.get(0)).get("ID");
	}

	public int insertRegistry(IModel model) {
		insertar((ClienteModel) model);
		// Always reports one row.
		return 1;
	}

	public int updateRegistry(IModel model) {
		return actualizar((ClienteModel) model);
	}

	public int deleteRegistry(IModel model) {
		// Deletes by id, not by rut.
		return eliminar(model.getId());
	}

	public void auditar(String accion, String etapa) {
		updateWithNulls("INSERT INTO AUDITORIA (ACCION, ETAPA) VALUES (?, ?)", new Object[] { accion, etapa });
	}
}

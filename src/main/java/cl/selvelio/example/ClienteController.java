package cl.selvelio.example;

import cl.selvelio.web.BaseController;

import java.util.Date;
import java.util.List;

/**
 * Backing bean de clientes.jsp: lista, crea, actualiza y elimina clientes con clienteService.
 * BeanSave lo guarda entre requests; acciones cuenta las acciones de la pagina.
 */
public class ClienteController extends BaseController {

	private static final long serialVersionUID = 1L;

	private ClienteModel cliente = new ClienteModel();
	private List clientes;
	private Date fecha = new Date();
	/**
	 * Counts every call to crear, actualizar or eliminar, whether it succeeded or not.
	 */
	private int acciones = 0;

	/** Al mostrar la pagina: la lista de clientes. */
	public void loadPage() {
		// An empty model sent without an operation runs ClienteService.mainService, which lists
		// all clients.
		clientes = (List) mainExec("clienteService", new ClienteModel());
	}

	/** Despues de una accion en la pagina: la lista al dia. */
	public void postAction() {
		loadPage();
	}

	private String ejecutar(String operacion) {
		acciones++;
		mainExec("clienteService", cliente, operacion);
		// On error the form keeps the entered client for correction; on success it is cleared.
		if (!hasErrors()) {
			cliente = new ClienteModel();
		}
		// A null outcome keeps the same page.
		return null;
	}

	public String crear() {
		return ejecutar(CREATE);
	}

	public String actualizar() {
		return ejecutar(UPDATE);
	}

	public String eliminar() {
		return ejecutar(DELETE);
	}

	public ClienteModel getCliente() {
		return cliente;
	}

	public void setCliente(ClienteModel cliente) {
		this.cliente = cliente;
	}

	public List getClientes() {
		return clientes;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public int getAcciones() {
		return acciones;
	}
}

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://www.selvelio.cl/jsf" prefix="s" %>
<html>
<head><title>Selvelio - Clientes</title></head>
<body>
<f:view>
<h:form id="l">
  <s:beanSave id="guardar" value="#{clienteController}"/>
  <h:dataTable id="lista" value="#{clienteController.clientes}" var="c">
    <h:column><h:outputText value="#{c.id}"/></h:column>
    <h:column><h:outputText value="#{c.nombre}"/></h:column>
    <h:column><h:outputText value="#{c.rut}"/></h:column>
    <h:column>
      <h:commandLink id="editar" value="Editar">
        <s:setObject source="#{c}" dest="#{clienteController.cliente}"/>
      </h:commandLink>
    </h:column>
  </h:dataTable>
</h:form>
<h:form id="f">
  <h:panelGrid columns="3">
    <h:outputText id="usuario" value="#{sessionManager.userModel.loginname}"/>
    <h:outputText id="hoy" value="#{sessionManager.currentDate}"/>
    <h:outputText id="version" value="#{sessionManager.buildVersion}"/>
  </h:panelGrid>
  <h:outputText id="menu" value="#{sessionManager.menuItemsJs}" escape="false"/>
  <h:outputText id="errores" value="#{errors}"/>
  <h:outputText id="acciones" value="acciones=#{clienteController.acciones}"/>


  <h:panelGrid columns="2">
    <h:outputLabel id="lnombre" for="nombre" value="Nombre"/>
    <h:inputText id="nombre" value="#{clienteController.cliente.nombre}"/>
    <h:outputLabel id="lrut" for="rut" value="RUT"/>
    <h:inputText id="rut" value="#{clienteController.cliente.rut}" required="true"/>
    <h:outputLabel id="lfecha" for="fecha" value="Fecha"/>
    <s:inputDate id="fecha" value="#{clienteController.fecha}"/>
  </h:panelGrid>

  <h:commandButton id="btnCreate" binding="#{clienteController.commCreate}" value="Crear" action="#{clienteController.crear}"/>
  <h:commandButton id="btnUpdate" binding="#{clienteController.commUpdate}" value="Actualizar" action="#{clienteController.actualizar}"/>
  <h:commandButton id="btnDelete" binding="#{clienteController.commDelete}" value="Eliminar" action="#{clienteController.eliminar}"/>
  <h:commandButton id="imprimir" value="Imprimir" action="#{printBound.printAction}"/>
  <h:commandButton id="imprimirLog" value="Imprimir log" action="#{printLog.printLogAction}" immediate="true"/>
  <h:commandButton id="recargar" value="Recargar" action="#{reload.reloadApplication}" immediate="true"/>
</h:form>
</f:view>
</body>
</html>

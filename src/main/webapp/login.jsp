<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Selvelio - Ingreso</title></head>
<body>
<h1>Ingreso</h1>
<% if (request.getParameter("error") != null || request.getParameter("fatal") != null) { %>
<p class="error">Usuario invalido</p>
<% } %>
<form action="login" method="post">
  Usuario <input type="text" name="j_username"/>
  Clave <input type="password" name="j_password"/>
  <input type="submit" value="Ingresar"/>
</form>
</body>
</html>

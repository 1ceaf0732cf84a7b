<#-- Adds persons to patrol group ${id}; the person picker leaves out the current members. -->
<html>
<body>
<form action="patrolGroupAction!addPerson.action" method="post">
  <input type="hidden" name="groupId" value="${id}"/>
  <p><a href="patrolPersonAction!getAll.action?filterPersonIds=${filterPersonIds}">Persons to pick from</a>
     (left out: ${filterPersonIds})</p>
  <label>Person ids <input name="personIds"/></label>
  <button type="submit">Add</button>
</form>
</body>
</html>

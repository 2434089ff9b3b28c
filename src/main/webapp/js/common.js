/* The pages' one shared script: sends forms with fetch and loads JSON endpoints into tables,
   checkbox lists and selects. */

function esc(v) {
  return String(v == null ? '' : v).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}

function join(url, query) {
  return url + (url.indexOf('?') < 0 ? '?' : '&') + query;
}

function csrf() {
  var m = document.querySelector('meta[name=_csrf]');
  return m ? { 'X-CSRF-TOKEN': m.content } : {};
}

function fail(e) {
  alert('Failed: ' + (e.message || e));
}

function done(r) {
  if (!r.ok) throw new Error(r.status);
  return r.text().then(function (t) { return t ? JSON.parse(t) : null; });
}

/* Sends the form to the submit button's formaction or the form's action: as a query for a GET
   form, else as a POST of its fields (to data-file-action when a file is chosen). Each checked
   box with data-with also sends the form's data-with name with that value. Then opens
   data-next, or says it is done. */
function send(form, event) {
  var b = event && event.submitter;
  var url = b && b.hasAttribute('formaction') ? b.formAction : form.action;
  var data = new FormData(form);
  form.querySelectorAll('input:checked[data-with]').forEach(function (c) {
    data.append(form.dataset.with, c.dataset.with);
  });
  var file = form.querySelector('input[type=file]');
  if (file && file.files.length) url = form.dataset.fileAction;
  var sent = form.method === 'get' ? fetch(join(url, new URLSearchParams(data)))
    : fetch(url, { method: 'POST', body: data, headers: csrf() });
  sent.then(done).then(function () {
    if (form.dataset.next) location.href = form.dataset.next; else alert('Done');
  }).catch(fail);
  return false;
}

/* Posts the inputs site_x and site_y of each tracker (data-id) as the JSON list of
   /tracker/updateBatchTracker; trackers without both values are left out. */
function saveLayout(form) {
  var rows = {};
  form.querySelectorAll('input[data-id]').forEach(function (i) {
    (rows[i.dataset.id] = rows[i.dataset.id] || { trackerId: i.dataset.id })[i.name] = i.value;
  });
  var list = Object.values(rows).filter(function (r) { return r.site_x !== '' && r.site_y !== ''; });
  var headers = Object.assign({ 'Content-Type': 'application/json' }, csrf());
  fetch(form.action, { method: 'POST', body: JSON.stringify(list), headers: headers })
    .then(done).then(function () { location.href = form.dataset.next; }).catch(fail);
  return false;
}

/* Asks the id check endpoint in data-check with the form fields named in data-fields. */
function checkId(b) {
  var query = b.dataset.fields.split(',').map(function (n) {
    return n + '=' + encodeURIComponent(b.form.elements[n].value);
  }).join('&');
  fetch(join(b.dataset.check, query)).then(done).then(function (n) {
    alert(n > 0 ? 'This id is already taken.' : 'This id is free.');
  }).catch(fail);
}

/* Fills el from the JSON at its data-url, adding the value of the field named data-from. A table
   gets one column per key (an object or a single value is one row) and, with data-paging (the
   Paging JSON), page buttons; a select gets options, other elements checkboxes named data-name;
   both show data-key and data-label, and the values in data-checked start chosen. */
function load(el, page) {
  var url = el.dataset.url, paging = el.dataset.paging;
  if (el.dataset.from) {
    url = join(url, el.dataset.from + '=' + encodeURIComponent(document.getElementsByName(el.dataset.from)[0].value));
  }
  if (paging) {
    var q = 'pageNo=' + (page || 1) + '&pageSize=10';
    url = join(url, q);
    paging = fetch(join(paging, q)).then(done);
  }
  Promise.all([fetch(url).then(done), paging]).then(function (res) {
    if (el.tagName === 'TABLE') table(el, res[0], res[1]); else choices(el, res[0] || []);
  }).catch(fail);
}

function table(t, rows, p) {
  rows = Array.isArray(rows) ? rows : rows == null ? [] : typeof rows === 'object' ? [rows] : [{ value: rows }];
  var keys = rows.length ? Object.keys(rows[0]) : [], h = '';
  if (p) {
    h = '<caption>';
    for (var n = Math.max(1, p.sheetStartPageNo - 1); n <= Math.min(p.pageTotalCount, p.sheetEndPageNo + 1); n++) {
      h += '<button type="button"' + (n === p.pageNo ? ' disabled' : '') + ' onclick="load(this.closest(\'table\'), '
        + n + ')">' + n + '</button> ';
    }
    h += p.rowsTotalCount + ' rows</caption>';
  }
  h += '<tr>' + keys.map(function (k) { return '<th>' + esc(k) + '</th>'; }).join('') + '</tr>';
  rows.forEach(function (r) {
    h += '<tr>' + keys.map(function (k) { return '<td>' + esc(r[k]) + '</td>'; }).join('') + '</tr>';
  });
  t.innerHTML = rows.length ? h : h + '<tr><td>No rows</td></tr>';
}

function choices(el, rows) {
  var on = (el.dataset.checked || '').split(','), select = el.tagName === 'SELECT';
  el.innerHTML = rows.map(function (r) {
    var v = esc(r[el.dataset.key]), label = v + ' ' + esc(r[el.dataset.label]);
    var chosen = on.indexOf(String(r[el.dataset.key])) >= 0;
    return select ? '<option value="' + v + '"' + (chosen ? ' selected' : '') + '>' + label + '</option>'
      : '<label><input type="checkbox" name="' + el.dataset.name + '" value="' + v + '"'
        + (chosen ? ' checked' : '') + '> ' + label + '</label><br>';
  }).join('');
  if (select) el.dispatchEvent(new Event('change'));
}

/* Loads every element with data-url, but one whose data-from is a select: that select's change
   loads it once the select is filled. */
document.addEventListener('DOMContentLoaded', function () {
  document.querySelectorAll('[data-url]').forEach(function (el) {
    var from = el.dataset.from && document.getElementsByName(el.dataset.from)[0];
    if (!from || from.tagName !== 'SELECT') load(el);
  });
});

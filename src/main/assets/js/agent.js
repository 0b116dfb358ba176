// Shared by the app's pages and the stand-in server's detail pages: the server's JSON, the bridge to the app
// ("android_api"), rows of a list.
var SERVER = location.protocol == 'file:' ? 'http://mobileapi.example' : '';
var IMAGES = 'http://image.example/v1/tfs/';

function app(method, arg) {
    if (window.android_api) {
        arg === undefined ? window.android_api[method]() : window.android_api[method](arg);
    }
}

function jump(o) {
    app('notifyIM_Jump', JSON.stringify(o));
}

/** GET path?params; done(data) for code "0", else the app shows the code's message. */
function getJson(path, params, done) {
    var q = [];
    for (var k in params) {
        if (params[k] != null) q.push(encodeURIComponent(k) + '=' + encodeURIComponent(params[k]));
    }
    var x = new XMLHttpRequest();
    x.open('GET', SERVER + path + '?' + q.join('&'));
    x.onload = function () {
        var r = JSON.parse(x.responseText);
        r.code == '0' ? done(r.data) : app('resultErrorCode', String(r.code));
    };
    x.onerror = function () { app('resultErrorCode', '-1000'); };
    x.onloadend = function () { app('finishLoading'); };
    app('startLoading');
    x.send();
}

function esc(s) {
    return String(s == null ? '' : s).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}

/** Adds a row of html to the list element id; a tap calls onTap. */
function row(id, html, onTap) {
    var li = document.createElement('li');
    li.innerHTML = html;
    li.onclick = onTap;
    document.getElementById(id).appendChild(li);
    return li;
}

function picture(id) {
    return id ? '<img src="' + IMAGES + esc(id) + '">' : '';
}

/** Paged list: load(query, show) asks for the next page of query.count from shown on. */
function Pager(path, show) {
    var self = this;
    this.start = function (query) {
        self.query = query;
        self.shown = 0;
        document.getElementById('list').innerHTML = '';
        self.more();
    };
    this.more = function () {
        self.query.startIndex = String(self.shown);
        getJson(path, self.query, function (data) {
            self.shown += data.length;
            show(data);
            document.getElementById('more').style.display = data.length < Number(self.query.count) ? 'none' : 'block';
            document.getElementById('empty').style.display = self.shown ? 'none' : 'block';
        });
    };
}

document.addEventListener('DOMContentLoaded', function () {
    var style = document.createElement('style');
    style.textContent = 'body{margin:0;font:15px sans-serif;color:#333}ul{list-style:none;margin:0;padding:0}'
        + 'li{padding:10px;border-bottom:1px solid #eee;overflow:hidden}li img{float:left;width:80px;height:60px;margin-right:10px}'
        + 'h3{margin:0;padding:8px 10px;background:#f5f5f5;font-size:14px}span,em{display:block;color:#888;font-size:13px}'
        + '.more,.empty{text-align:center;color:#888;padding:10px;display:none}button{float:right}';
    document.head.appendChild(style);
    var more = document.getElementById('more');
    if (more) more.onclick = function () { window.pager.more(); };
});

// Pulling down from the top of the page asks the app to reload it (a detail page shows its pictures).
(function () {
    var y0 = null;
    document.addEventListener('touchstart', function (e) { y0 = window.scrollY <= 0 ? e.touches[0].clientY : null; });
    document.addEventListener('touchend', function (e) {
        if (y0 != null && e.changedTouches[0].clientY - y0 > 80) app('pulldown', '');
    });
})();

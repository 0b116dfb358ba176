// The customer details pages: agent.searchCustomerDetails fetches the customer and its transactions from the
// server and hands them to buildView; each transaction's action button calls window.android_api.notifyIM_Jump
// with its status as "type" (ACTIONS, set by each page, names the statuses that have one).
var SERVER = 'http://mobileapi.example';
var STATUS = {'100': '未报备楼盘', '101': '待报备', '110': '已报备', '111': '报备已确认', '112': '报备被驳回',
    '120': '已发起带看', '121': '带看已接待', '122': '客户已到访', '130': '待认购', '131': '未认购', '140': '待签约',
    '150': '待结算', '210': '预约待接待', '211': '预约被拒绝', '220': '已发起带看', '221': '客户已到访', '230': '已下定',
    '231': '未下定', '240': '待签约', '250': '待结算', '310': '预约待接待', '311': '预约被拒绝', '320': '已发起带看',
    '321': '客户已到访', '330': '待签约', '350': '待结算'};

var agent = {
    searchCustomerDetails: function (args, callback) {
        var a = JSON.parse(args);
        var xhr = new XMLHttpRequest();
        xhr.open('GET', SERVER + '/customers/details?customerId=' + encodeURIComponent(a.customerId) + '&type='
            + encodeURIComponent(a.type) + '&startIndex=' + a.startIndex + '&count=' + a.count);
        xhr.onload = function () {
            android_api.finishLoading();
            var r = JSON.parse(xhr.responseText);
            if (r.code == '0') {
                callback(r.data);
            } else {
                android_api.resultErrorCode(String(r.code));
            }
        };
        xhr.onerror = function () {
            android_api.finishLoading();
            android_api.resultErrorCode('-1000');
        };
        android_api.startLoading();
        xhr.send();
    }
};

function add(tag, text, parent) {
    var e = document.createElement(tag);
    e.textContent = text;
    parent.appendChild(e);
    return e;
}

function buildView(c) {
    var box = document.getElementById('customer');
    box.innerHTML = '';
    add('h2', c.customerName || '', box);
    c.customerTels.forEach(function (t) {
        add('button', t.phone, box).onclick = function () {
            android_api.notifyIM_Call(t.phone);
        };
    });
    add('p', c.purchaseIntention.split(',').filter(function (s) {
        return s && s != 'null';
    }).join(' '), box);
    var list = document.getElementById('transcations');
    list.innerHTML = '';
    c.transcations.forEach(function (t) {
        var li = add('li', t.buildingName + ' ' + (STATUS[t.status] || ''), list);
        t.logJson.forEach(function (l) {
            add('div', new Date(Number(l.time)).toLocaleString() + ' ' + (STATUS[l.status] || ''), li);
        });
        if (ACTIONS[t.status]) {
            var b = add('button', ACTIONS[t.status], li);
            b.id = 'action' + t.transcationId;
            b.onclick = function () {
                android_api.notifyIM_Jump(JSON.stringify({type: t.status, transcationId: t.transcationId}));
            };
        }
    });
}

// After the reservation code is resent: the button waits the given seconds before it can be used again.
function waitTime(transcationId, seconds) {
    var b = document.getElementById('action' + transcationId);
    var label = ACTIONS['121'];
    var left = Number(seconds);
    b.disabled = true;
    (function tick() {
        if (left <= 0) {
            b.disabled = false;
            b.textContent = label;
            return;
        }
        b.textContent = label + '(' + left-- + ')';
        setTimeout(tick, 1000);
    })();
}
